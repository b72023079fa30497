package app.util

/**
 * Told how a request ended: its result, or why it failed.
 */
interface ResultCallback<T> {
    /**
     * The result may be null even on success.
     */
    fun onSuccess(result: T?)

    fun onFailure(msg: String?)
}
