package app.util

/**
 * Told the time that was picked.
 */
fun interface TimeSetListener<T> {
    /**
     * Called with the picked time in whatever form T the caller chose.
     */
    fun onTimeSet(time: T)
}
