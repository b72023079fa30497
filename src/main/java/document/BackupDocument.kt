package document

typealias BackupDocument = androidx.documentfile.provider.DocumentFile
