package media

/**
 * The MIME type of a picked file, such as "image/jpeg".
 */
class MimeType(val value: String) {
    /**
     * Matches by prefix, so every image subtype, such as image/png, counts.
     */
    fun isImage(): Boolean = value.startsWith("image/")

    fun isVideo(): Boolean = value.startsWith("video/")
}
