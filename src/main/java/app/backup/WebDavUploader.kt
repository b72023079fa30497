/*
 * Uploads backup data to a WebDAV server and deletes entries there through a shared WebDavClient.
 * Login happens once, in init, and only when a config is given. The resulting loggedIn flag gates
 * every upload through validateFile. Each upload method validates the local file first and calls
 * the client only on success. It places the file under the backup's rootWebDavName, in a named
 * subfolder, or at the root for backup files.
 */
package app.backup

import android.content.Context
import app.util.BackupFile
import storage.WebDavClient
import name.sydalia.base.AppContext
import name.sydalia.base.entity.ActionResult
import name.sydalia.base.entity.WebDavCfg
import java.io.File

class WebDavUploader(var config: WebDavCfg?, val mBackup: BaseBackup<*>) {
    var tag: String = "WebDavPresenter"
    var webDavClient: WebDavClient = WebDavClient.getOrCreateInstance()
    var context: Context = AppContext.getContext()
    /**
     * This class assigns it only in init, so a failed or skipped login stays false for this
     * instance.
     */
    var loggedIn: Boolean = false

    init {
        config?.let {
            loggedIn = webDavClient.login(config!!)
        }
    }

    /**
     * This calls deleteFile on the client for the entry's name under the backup's WebDAV root and
     * returns the client's result as is.
     */
    fun uploadEntry(file: BackupFile): ActionResult? {
        return webDavClient.deleteFile(
            mBackup.rootWebDavName(),
            file.name
        )
    }

    /**
     * The checks run in order: null, then not a regular file, then not logged in. The first
     * failure sets the message. isSuccess is set to true only when all three pass.
     */
    fun validateFile(backupFile: File?): ActionResult {
        val result = ActionResult()
        if (backupFile == null) {
            result.msg = "文件异常"
        } else if (!backupFile.isFile) {
            result.msg = "请使用正确的文件"
        } else if (!loggedIn) {
            result.msg = "尚未登录成功，请重试"
        } else {
            result.isSuccess = (true)
        }
        return result
    }

    /**
     * saveFileName defaults to the local file name. A failed validation result is returned
     * unchanged, without contacting the server.
     */
    fun uploadVoice(file: File, saveFileName: String = file.name): ActionResult {
        var result = validateFile(file)
        if (result.isSuccess) {
            result = webDavClient.pushImageToCloud(
                mBackup.rootWebDavName(),
                "Voice",
                file,
                saveFileName
            )
        }
        return result
    }

    fun uploadPicture(file: File, saveFileName: String = file.name): ActionResult {
        var result = validateFile(file)
        if (result.isSuccess) {
            result = webDavClient.pushImageToCloud(
                mBackup.rootWebDavName(),
                "Pictures",
                file,
                saveFileName
            )
        }
        return result
    }

    fun uploadVideo(file: File, saveFileName: String = file.name): ActionResult {
        var result = validateFile(file)
        if (result.isSuccess) {
            result = webDavClient.pushImageToCloud(
                mBackup.rootWebDavName(),
                "Video",
                file,
                saveFileName
            )
        }
        return result
    }

    fun uploadAttachment(file: File, saveFileName: String = file.name): ActionResult {
        var result = validateFile(file)
        if (result.isSuccess) {
            result = webDavClient.pushImageToCloud(
                mBackup.rootWebDavName(),
                "Attach",
                file,
                saveFileName
            )
        }
        return result
    }

    /**
     * This uses pushFileToCloud, which takes no subfolder argument, unlike the media uploads.
     */
    fun uploadBackupFile(file: File, saveFileName: String = file.name): ActionResult {
        var result = validateFile(file)
        if (result.isSuccess) {
            result = webDavClient.pushFileToCloud(
                mBackup.rootWebDavName(),
                file,
                saveFileName
            )
        }
        return result
    }
}
