package adapter

/** The check-type record list of the detail screen. */
typealias CheckRecordAdapter = x5.EventAdapter
