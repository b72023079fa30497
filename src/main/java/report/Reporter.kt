package report

/**
 * Receives the errors that a [app.error.ThrowableSuppressor] hands on.
 */
interface Reporter
