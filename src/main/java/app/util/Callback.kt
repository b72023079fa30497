package app.util

/**
 * Told once a pending step may go on.
 */
fun interface Callback {
    /**
     * The result may be null; implementers must accept that.
     */
    fun onResult(result: Any?)
}
