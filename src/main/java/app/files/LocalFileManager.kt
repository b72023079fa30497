package app.files

/** The local backup and picture folders, under the name these callers import. */
typealias LocalFileManager = app.backup.BackupManager
