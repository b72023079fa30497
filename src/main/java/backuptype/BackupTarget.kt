package backuptype

/** Where a backup goes. */
enum class BackupTarget {
    /**
     * name() gives "WebDAV" or "Local"; renaming changes those texts.
     */
    WebDAV, Local
}
