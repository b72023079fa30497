package image

/**
 * A picture attached to an event, by its path or address.
 */
data class ImageItem(val path: String)
