package log

/** The app's logger, under the name these callers import. */
typealias Logger = logger.Logger
