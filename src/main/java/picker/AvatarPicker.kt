package picker

/** The gallery and camera picker, under the name these callers import. */
typealias AvatarPicker = app.picker.ImagePicker
