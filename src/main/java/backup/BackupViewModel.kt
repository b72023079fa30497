/*
 * Runs manual local and WebDAV backups on the IO dispatcher and publishes each outcome as an
 * ActionResult through resultLiveData, after showing a progress message and calling setFlag.
 * attachActivity must be called first, because both backup methods use the presenter it creates.
 */
package backup

import android.app.Activity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.backup.BackupConfig
import callback.ResultCallback
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import name.sydalia.base.entity.ActionResult
import name.sydalia.base.entity.Wrap
import name.sydalia.habit.backup.LightBackupPresenter
import name.sydalia.message.MessageViewModel

class BackupViewModel: MessageViewModel() {

    /**
     * Reading this before attachActivity throws UninitializedPropertyAccessException.
     */
    private lateinit var presenter: LightBackupPresenter
    val resultLiveData = MutableLiveData<ActionResult>()

    fun backupLocal() {
        showMessage("备份中...")
        viewModelScope.launch(Dispatchers.IO) {
            val config = BackupConfig()
            val oldTime = config.getLocalBackupTime()
            try {
                // Any exception from the presenter is dropped here, so the time check below alone
                // decides success.
                presenter.backupLocal(Wrap.eventManualLocal("手动触发"), true)
            } catch (e: Exception) {}
            // The backup only counts as done when the stored backup time moved forward
            val newTime = BackupConfig().getLocalBackupTime()
            val actionResult = if (newTime > oldTime) ActionResult("本地备份完成", true) else ActionResult("本地备份失败", false)
            // The value setter must run on the main thread, so this hops back to Main from IO.
            viewModelScope.launch(Dispatchers.Main) {
                setFlag()
                resultLiveData.value = actionResult
            }
        }
    }

    fun backupWebDav() {
        showMessage("备份中...")
        viewModelScope.launch(Dispatchers.IO) {
            presenter.backupWebDav(Wrap.eventManualWeb("手动触发"), object : ResultCallback<ActionResult> {
                override fun onResult(result: ActionResult) {
                    // The presenter calls back on its own thread, so the result is posted.
                    setFlag()
                    resultLiveData.postValue(result)
                }
            })
        }
    }

    fun attachActivity(activity: Activity) {
        presenter = LightBackupPresenter(activity)
    }
}
