/*
 * Runs a WebDAV connection test: it creates an empty temp file, uploads it with WebDavUploader,
 * then calls uploadEntry on the same file converted to a backup file, and finally shows a success
 * or failure toast. Each step is launched from inside the previous one, switching between the IO
 * and Main dispatchers in viewModelScope. That nesting fixes the order: start message, file
 * creation, upload message, upload, verify message, entry upload, then flag and toast.
 */
package backup

import android.app.Activity
import androidx.lifecycle.viewModelScope
import app.backup.WebDavUploader
import app.util.FileBackupExtensions
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import name.sydalia.base.entity.ActionResult
import name.sydalia.base.entity.WebDavCfg
import name.sydalia.habit.backup.LightBackup
import name.sydalia.message.MessageViewModel
import storage.TempFileStore
import java.io.File
import name.sydalia.habit.R

class WebDavTestViewModel : MessageViewModel() {

    fun testConnection(context: Activity, cfg: WebDavCfg?) {
        showMessage(resolveString(R.string.testStart))
        viewModelScope.launch(Dispatchers.IO) {
            // The file has the prefix "test" and no suffix, sits in the activity cache directory,
            // and its path is recorded in the shared TempFileStore.
            val file = File.createTempFile("test", "", context.cacheDir)
            TempFileStore.add(file.path)
            val uploader =
                WebDavUploader(cfg, LightBackup())
            // Progress messages go through Main, and each following IO step is launched only after
            // the enclosing step has produced its result.
            viewModelScope.launch(Dispatchers.Main) {
                showMessage(resolveString(R.string.testUpload))
                viewModelScope.launch(Dispatchers.IO) {
                    val actionResult = uploader.uploadBackupFile(file)
                    var actionResult2: ActionResult? = null
                    viewModelScope.launch(Dispatchers.Main) {
                        showMessageRes(R.string.testVerify)
                        viewModelScope.launch(Dispatchers.IO) {
                            // The entry upload runs only after a successful upload; otherwise the
                            // failed upload result is carried forward, so a failed upload gives
                            // isSuccess false and the failure toast.
                            actionResult2 = if (actionResult.isSuccess) {
                                val backupFile = with(FileBackupExtensions) { file.toBackupFile() }
                                uploader.uploadEntry(backupFile)
                            } else {
                                actionResult
                            }
                            viewModelScope.launch(Dispatchers.Main) {
                                // setFlag ends the progress state that showMessage started, before
                                // the result toast appears.
                                setFlag()
                                showToast(
                                    if (actionResult2!!.isSuccess) "测试成功"
                                    else "测试失败"
                                )
                            }
                        }
                    }
                }

            }
        }
    }
}
