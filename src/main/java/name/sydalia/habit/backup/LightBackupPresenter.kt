/*
 * Plugs one LightBackup instance into the shared BackupPresenter flow and returns it from
 * getBackup on every call.
 */
package name.sydalia.habit.backup

import android.app.Activity
import app.backup.BackupPresenter
import app.backup.BaseBackup

class LightBackupPresenter(val activity: Activity) : BackupPresenter(activity) {
    private val backup : LightBackup = LightBackup()
    override fun getBackup(): BaseBackup<*> {
        return backup
    }
}
