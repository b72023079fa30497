package app.util

/** The log tag of the image picker. */
object TagProvider {
    /**
     * A fixed tag; log filters must match this exact text.
     */
    fun tag(): String = "ImagePicker"
}
