package app.habit.util

import android.content.Context
import android.content.Intent
import android.widget.Toast
import androidx.lifecycle.LifecycleOwner
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import name.sydalia.message.MessageViewModel
import androidx.core.content.ContextCompat
import app.backup2.BackupManager
import event.EventCenter
import name.sydalia.base.AppContext
import name.sydalia.base.WebDavSync
import name.sydalia.base.entity.Wrap
import name.sydalia.habit.R
import name.sydalia.habit.entity.PEvent
import name.sydalia.preference.SettingsStore

/**
 * What the habit screens do across the app: tell the lists that a habit changed, start the
 * automatic backup, and reach the shared settings and the backup folder.
 */
object AppActions {
    /** Shows a view model's toasts and tips while the owner is started. */
    fun observeViewModel(context: Context, viewModel: MessageViewModel, owner: LifecycleOwner) {
        // Toasts use the short duration and tips the long one. Both stop when the owner's
        // lifecycle ends.
        viewModel.observeToast(owner) { Toast.makeText(context, it, Toast.LENGTH_SHORT).show() }
        viewModel.observeTip(owner) { Toast.makeText(context, it, Toast.LENGTH_LONG).show() }
    }

    /** The app's settings store. */
    fun getSettingsStore(): SettingsStore = SettingsStore()

    /** The backup folder that the user chose. */
    fun getBackupManager(): BackupManager = BackupManager(AppContext.sAppContext)

    /** The theme colour of the app as "#RRGGBB". */
    fun getColorHex(context: Context): String = String.format("#%06X", 0xFFFFFF and ContextCompat.getColor(context, R.color.primary))

    /** Tells the habit lists that the event's habit changed; isNew when the event was just added. */
    fun broadcastHabitUpdate(event: PEvent, isNew: Boolean) {
        // Two channels carry the same event: the event bus and a local broadcast. A receiver
        // listening on only one misses the other.
        EventCenter.postWithExtra("name.sydalia.habit.updateHabit", event)
        // The open detail screens reload on this local broadcast.
        LocalBroadcastManager.getInstance(AppContext.sAppContext)
            .sendBroadcast(Intent("name.sydalia.habit.addOrUpdateHabit").putExtra("entity", event))
    }

    /** Backs the data up to the local backup folder, because of the given change. */
    fun triggerAutoBackup(reason: String) {
        // Sends the change as a local automatic backup request, tagged with the reason.
        WebDavSync.sendDataChangeBroadcast(Wrap.eventAutoLocal(reason))
    }
}
