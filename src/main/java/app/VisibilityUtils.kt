package app

/** View visibility helpers, under the name these callers import. */
typealias VisibilityUtils = app.util.FileBackupExtensions
