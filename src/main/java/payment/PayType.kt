package payment

/** How the user pays, under the name these callers import. */
typealias PayType = payconfig.PayType
