package picker

/** Where a picture came from, under the name these callers import. */
typealias PicSource = app.picker.PicSource
