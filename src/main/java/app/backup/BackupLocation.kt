package app.backup

/**
 * Where a backup goes.
 */
enum class BackupLocation {
    /**
     * valueOf is case-sensitive, so these lowercase spellings are what stored names must match.
     */
    local, s3, webDAV
}
