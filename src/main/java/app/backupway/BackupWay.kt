package app.backupway

typealias BackupWay = backuptype.BackupTarget
