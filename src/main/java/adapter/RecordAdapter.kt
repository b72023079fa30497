package adapter

/** The value-type record list of the detail screen. */
typealias RecordAdapter = x5.EventWithAmountAdapter
