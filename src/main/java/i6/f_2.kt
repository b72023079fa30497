package i6

/** The app's logger, under the name storage.WebDavClient imports. */
typealias f_2 = logger.Logger
