package view.tags

/**
 * The state kept on a view under stateTagKey; reset clears it.
 */
class ViewTagState {
    private val values = HashMap<String, Any?>()

    /**
     * Drops every stored value; the object itself stays in use.
     */
    fun reset() {
        values.clear()
    }
}
