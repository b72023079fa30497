package app.pay

/** The pay configuration, under the name these callers import. */
typealias PayInfo = pay.PayInfo
