package app.picker

/**
 * Where a picture came from.
 */
enum class PicSource {
    /**
     * name() gives "Album" or "Camera"; renaming changes those texts.
     */
    Album, Camera
}
