package logtag

/** The log tags of backing up and restoring. */
object LogTags {
    /**
     * Tag of backup messages; restoring logs under recoveryTag.
     */
    fun backupTag(): String = "Backup"

    fun recoveryTag(): String = "Recovery"
}
