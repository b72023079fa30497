package callback

/**
 * Told the result of a piece of work once it is done.
 */
fun interface ResultCallback<T> {
    /**
     * Called once the work is done, with its result.
     */
    fun onResult(result: T)
}
