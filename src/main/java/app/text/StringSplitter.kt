package app.text

/**
 * Text checks for values that may be null.
 */
object StringSplitter {
    fun isBlank(text: CharSequence?): Boolean = text.isNullOrBlank()

    fun isEmpty(text: CharSequence?): Boolean = text.isNullOrEmpty()
}
