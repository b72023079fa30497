package pay

/** Account usage events, under the name these callers import. */
typealias SignInTracker = pay2.SignInTracker
