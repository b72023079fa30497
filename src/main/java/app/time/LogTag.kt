package app.time

/** The log tag of backup work. */
object LogTag {
    /**
     * A fixed tag; log filters must match this exact text.
     */
    fun tag(): String = "DataSafe"
}
