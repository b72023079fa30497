package payconfig

/** The pay configuration, under the name these callers import. */
typealias PayInfoConfig = pay.PayInfo
