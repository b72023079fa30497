package session

/** The login broadcast's carrier, under the name these callers import. */
typealias SessionSnapshot = name.sydalia.account.wrap.LoginResult
