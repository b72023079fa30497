package model

typealias BackupType = backuptype.BackupDataType
