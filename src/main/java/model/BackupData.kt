package model

/** The payload of a backup file, under the name these callers import. */
typealias BackupData = name.sydalia.base.data.ExportEntity
