package backuptype

/** What a backup holds: everything, settings and data. */
enum class BackupDataType {
    /**
     * The sole type, so every backup holds everything.
     */
    All
}
