package app.media

/** A picked picture or file, under the name these callers import. */
typealias MediaItem = media.MediaItem
