package pay2

/** The PRO state of an account, under the name the pay page imports. */
typealias AccountStatus = ProStatus
