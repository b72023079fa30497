package app.backup

/**
 * What an app tells the backup manager about itself: the name of its backup folder.
 */
interface BackupConfig2 {
    /**
     * Each implementing app supplies its own folder name here.
     */
    fun backupRootName(): String
}
