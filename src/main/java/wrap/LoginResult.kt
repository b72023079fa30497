package wrap

/** The login broadcast's carrier, under the name these callers import. */
typealias LoginResult = name.sydalia.account.wrap.LoginResult
