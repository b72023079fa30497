package name.sydalia.habit.backup

import app.backup.BackupConfig2

/**
 * The habit app's backups live in the folder "LightPlus".
 */
class LightBackupConfig : BackupConfig2 {
    /**
     * The one folder name that backups are written to and read from.
     */
    override fun backupRootName(): String = "LightPlus"
}
