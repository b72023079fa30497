package report

/**
 * The reporter used when none is given.
 */
class DefaultReporter : Reporter
