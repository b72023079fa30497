package helper

/**
 * Told once, when a settings row is first shown.
 */
fun interface InitCallback {
    /**
     * Called once per row, so one-time setup of the row belongs here.
     */
    fun onInit()
}
