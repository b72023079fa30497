package account

/** The login broadcast's carrier, under the name these callers import. */
typealias LoginEvent = name.sydalia.account.wrap.LoginResult
