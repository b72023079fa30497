/*
 * Creates app backups and delivers them to a folder the user picked through the Storage Access
 * Framework, to a WebDAV server, or as a zip of the app's root folder placed in its Export
 * subfolder. Each backup flow first asks the subclass's getBackup() to write a temporary backup
 * file. It then names the file, copies or uploads it, and only on success records the time and
 * reason in mSetting and deletes the temporary file. The same WebDAV configuration is used by
 * pushResource and pushVoice to upload single files and report to callbacks. decompressZip
 * restores an archive and skips entries that would land outside the destination.
 */
package app.backup

import android.Manifest
import android.app.Activity
import android.content.Context
import android.net.Uri
import androidx.documentfile.provider.DocumentFile
import backuptype.BackupTarget
import logger.Logger
import app.time.DateFormatter
import app.time.LogTag
import app.time.VoiceCallback
import app.upload.UploadCallback
import app.upload.UploadInfo
import app.upload.UploadResult
import callback.ResultCallback
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import name.sydalia.base.AppContext
import name.sydalia.base.AppUtils
import name.sydalia.base.FileUtils
import name.sydalia.base.data.LogCenter
import name.sydalia.base.entity.ActionResult
import name.sydalia.base.entity.WebDavCfg
import name.sydalia.base.entity.Wrap
import name.sydalia.think.entity.XResourceInfo
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.util.Date
import java.util.zip.ZipEntry
import java.util.zip.ZipFile
import java.util.zip.ZipOutputStream

/**
 * Subclasses supply getBackup(), which writes the backup file, names it and is passed to every
 * WebDAVUploader. Uploads and zip work run on the calling thread; the upload methods post only
 * their callbacks to Dispatchers.Main through the given scope, so a null scope means the callback
 * never runs.
 */
abstract class BackupPresenter(private val mActivity: Activity) {
    private val TAG = "BackupPresenter"
    /**
     * Holds the WebDAV configuration and the last local and web backup times and reasons, which
     * the backup methods update after a successful save.
     */
    private val mSetting = BackupConfig()
    private val PERMISSIONS_STORAGE = arrayOf(
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    )
    /**
     * Preferences file and key holding the tree URI of the user's chosen backup folder; this class
     * only reads the value, it never writes it.
     */
    private val PREF_BACKUP_SETTINGS = "backup_settings"
    private val PREF_BACKUP_URI = "backup_directory_uri"
    private val BACKUP_FOLDER_NAME = "LightPlus"
    /**
     * Used both for the temporary directory under filesDir and for the subfolder created inside
     * the user's chosen tree.
     */
    private val BACKUP_SUBFOLDER_NAME = "Backup"
    private val webDavWhiteFileList: List<String> = arrayListOf("Pictures")
    /**
     * Called anew for each operation, so each backup step uses whatever instance the subclass
     * returns at that moment.
     */
    abstract fun getBackup():BaseBackup<*>
    /**
     * Entries are named baseDir plus the file name; baseDir must end with "/" to place the file
     * inside a folder entry. A folder adds its files under its own name.
     */
    fun addFileToZip(file: File, baseDir: String, zos: ZipOutputStream) {
        if (file.isDirectory) {
            // Recursion adds the directory name and a slash to the prefix, so with baseDir "" a
            // file a/b.txt becomes entry "a/b.txt"; an empty directory adds no entry at all.
            file.listFiles()?.forEach { addFileToZip(it, "$baseDir${file.name}/", zos) }
            return
        }
        val fis = FileInputStream(file)
        zos.putNextEntry(ZipEntry(baseDir + file.name))
        val buffer = ByteArray(1024)
        var count = 0
        while ((fis.read(buffer).also { count = it }) != -1) {
            zos.write(buffer, 0, count)
        }
        fis.close()
        zos.closeEntry()
    }
    /**
     * 获取备份文件夹路径
     */
     fun getBackupDirectory(): File {
        //放在内置目录中
        val internalStorageDir = AppContext.getContext().filesDir
        // The !! turns a null result from getOrCreateDir into a NullPointerException, so callers
        // always receive a non-null File.
        return FileUtils.getOrCreateDir(internalStorageDir,BACKUP_SUBFOLDER_NAME)!!
    }

    private val mutex = Mutex()

    fun backupLocal(backupEvent: Wrap.BackupEvent, includeVault: Boolean) {
        // The temporary backup is written without vault data, whatever includeVault says.
        val file = createBackupFile(BackupLocation.local, false)
        if (file == null) {
            LogCenter.logErrorLocal("writeBackupFile:写入本地备份文件失败")
            Logger.log("DataSafe").error("写入本地备份文件失败")
            return
        }
        val backupFileName = getBackup().getBackupFileName(backupEvent.triggerWay, BackupTarget.Local, false)
        Logger.log("DataSafe").info("开始本地备份：临时文件 ${file.getPath()}，目标文件名 $backupFileName")
        // If the copy fails the method returns early, so the temporary file stays and the saved
        // time and reason keep their old values.
        val saved = copyToUserDirectory(file, backupFileName)
        if (saved == null) {
            Logger.log(LogTag.tag()).error("本地备份失败：未能保存到用户选择目录")
            return
        }
        Logger.log(LogTag.tag()).info("本地备份成功，已保存到用户选择目录：${saved.uri}")
        // The time and reason are recorded only after the copy into the user folder succeeds.
        mSetting.setLocalBackupTime(System.currentTimeMillis())
        mSetting.setLocalBackupReason(backupEvent.backupReason)
        //删除临时文件
        FileUtils.deleteRecursive(file)
    }

    /**
     * 备份本地数据是压缩文件
     */
    fun backupLocalZip(backupEvent: Wrap.BackupEvent, includeVault: Boolean): String {
        // The backup file is written before includeVault is checked, so a false flag still writes
        // it and then returns "".
        val file = createBackupFile(BackupLocation.local, false)
        if (file == null) {
            return ""
        }
        // 仅在参数为 true 时打包
        if (includeVault) {
            //开始备份
            val backupFileName = getBackup().getBackupFileName(backupEvent.triggerWay, BackupTarget.Local, false)
            //拷贝到备份目录
            val backUpFile = BackupManager.getInstance().getStorage().createFile(file, backupFileName)
            //开始压缩
            val parentFolder = BackupManager.getInstance().getRootName()
            val date = DateFormatter.formatCompactDate(Date())
            val milliseconds: Long = System.currentTimeMillis()
            // The last six digits of the epoch millis set apart archives made on the same date,
            // e.g. 1700000123456 gives 123456 and the name "inBox_backup_all_<date>_123456.zip".
            val last6Digits: Long = milliseconds % 1_000_000
            val zipFileName = "inBox_backup_all_" + date + "_" + last6Digits + ".zip"
            // These top-level subfolders of the root are left out, so earlier exports and backups
            // are not zipped again.
            val excludeFolders = listOf("Backups", "Export")
            val filed = File(parentFolder!!)
            val docExport = File(filed, "Export")
            if (!docExport.exists()) {
                docExport.mkdirs()
            }
            // The archive is staged in the root's parent, outside the folder being zipped, so it
            // cannot include itself.
            val targetPath = filed.parent + "/" + zipFileName
            // A failed compression deletes the partial archive and reports failure with an empty
            // path.
            if (!compressFolder(parentFolder, excludeFolders, targetPath)) {
                FileUtils.deleteFileByPath(targetPath)
                return ""
            }
            //拷贝到导出目录并删除临时文件
            FileUtils.copyFile(File(targetPath), File(docExport, zipFileName))
            FileUtils.deleteFileByPath(targetPath)
            mSetting.setLocalBackupTime(System.currentTimeMillis())
            mSetting.setLocalBackupReason(backupEvent.backupReason)
            // deleteOnExit removes the temporary backup only when the JVM exits, not now.
            file.deleteOnExit()
            Logger.log(TAG).info("本地备份成功至 ${backUpFile?.getPath()}，删除临时文件 ${file.getPath()}")
            // On success the caller gets the path of the archive inside Export.
            return File(docExport,zipFileName).path
        }
        return ""
    }

    /**
     * Each exit path calls callback.onResult exactly once: missing configuration, no network, a
     * failed write, or the upload result.
     */
    fun backupWebDav(backupEvent: Wrap.BackupEvent, callback: ResultCallback<ActionResult>, includeVault: Boolean = false) {
        val webDavCfg = mSetting.getWebDavCfg()
        if (webDavCfg == null) {
            Logger.log("DataSafe").error("没有配置 WebDAV 无法自动备份")
            LogCenter.logErrorWeb("没有配置 WebDAV 无法自动备份")
            callback.onResult(ActionResult("还没有配置 WebDAV 无法自动备份"))
            return
        }
        if (!AppUtils.isNetworkAvailable(mActivity)) {
            callback.onResult(ActionResult("当前无网络，无法备份到云盘"))
            return
        }
        val file = createBackupFile(BackupLocation.webDAV, includeVault)
        if (file == null) {
            LogCenter.logErrorLocal("writeBackupFile:写入备份文件失败")
            Logger.log("DataSafe").error("writeBackupFile:写入备份文件失败")
            callback.onResult(ActionResult("写入备份文件失败"))
            return
        }
        val backupFileName = getBackup().getBackupFileName(backupEvent.triggerWay, enableCache2File = includeVault)
        // A failed local copy is only logged; the upload still goes ahead with the same temporary
        // file.
        val saved = copyToUserDirectory(file, backupFileName)
        if (saved != null) {
            Logger.log(LogTag.tag()).info("已先在本地保存备份到用户选择目录：${saved.uri}")
        } else {
            Logger.log(LogTag.tag()).error("未能保存本地备份到用户选择目录，继续尝试上传云端")
        }
        val actionResult = pushToWebDav(webDavCfg, file, backupFileName)
        if (actionResult.isSuccess) {
            Logger.log(LogTag.tag()).info("自动同步数据到 WebDAV 成功 并删除临时文件 ${file.getPath()} ")
            mSetting.setWebBackupTime(System.currentTimeMillis())
            mSetting.setWebBackupReason(backupEvent.backupReason)
            //删除临时文件
            FileUtils.deleteRecursive(file)
        } else {
            Logger.log(LogTag.tag()).error("自动同步数据到 WebDAV 失败 ${actionResult.msg}")
        }
        callback.onResult(actionResult)
        Logger.log(TAG).info("自动同步数据到 WebDAV localFileExist ${file.exists()} result ${actionResult.isSuccess}  msg  ${actionResult.msg} ")
    }

    /**
     * 检测或创建备份文件夹
     */
    fun getOrCreateBackupFolder(): DocumentFile? {
        // The result is the Backup folder inside LightPlus inside the chosen tree, and both
        // folders are created when missing; any failure to read the URI, open the tree or create a
        // folder returns null.
        val prefs = mActivity.getSharedPreferences(PREF_BACKUP_SETTINGS, Context.MODE_PRIVATE)
        val uriString = prefs.getString(PREF_BACKUP_URI, null)
        if (uriString.isNullOrEmpty()) {
            Logger.log(LogTag.tag()).error("未设置备份目录，无法写入到用户选择的文件夹")
            return null
        }
        Logger.log(LogTag.tag()).info("读取用户已选备份目录 URI: $uriString")
        val treeUri = Uri.parse(uriString)
        val root = DocumentFile.fromTreeUri(mActivity, treeUri)
        if (root == null) {
            Logger.log(LogTag.tag()).error("无法访问备份根目录，请确认授权和目录有效")
            return null
        }
        // 尝试创建 LightPlus 文件夹
        var lightPlusFolder = root.findFile(BACKUP_FOLDER_NAME)
        // A found entry that reports it does not exist is treated as missing, and the folder is
        // created again.
        if (lightPlusFolder == null || !lightPlusFolder.exists()) {
            Logger.log(LogTag.tag()).info("未找到 $BACKUP_FOLDER_NAME 文件夹，准备创建")
            lightPlusFolder = root.createDirectory(BACKUP_FOLDER_NAME)
            if (lightPlusFolder == null) {
                Logger.log(LogTag.tag()).error("创建 $BACKUP_FOLDER_NAME 文件夹失败")
                return null
            } else {
                Logger.log(LogTag.tag()).info("已创建 $BACKUP_FOLDER_NAME 文件夹：${lightPlusFolder.uri}")
            }
        } else {
            Logger.log(LogTag.tag()).info("发现已有 $BACKUP_FOLDER_NAME 文件夹：${lightPlusFolder.uri}")
        }
        // 再尝试创建 Backup 子目录
        var backupFolder = lightPlusFolder.findFile(BACKUP_SUBFOLDER_NAME)
        // Same find-or-create step one level down, inside the LightPlus folder.
        if (backupFolder == null || !backupFolder.exists()) {
            Logger.log(LogTag.tag()).info("未找到 $BACKUP_SUBFOLDER_NAME 文件夹，准备创建")
            backupFolder = lightPlusFolder.createDirectory(BACKUP_SUBFOLDER_NAME)
            if (backupFolder == null) {
                Logger.log(LogTag.tag()).error("创建 $BACKUP_SUBFOLDER_NAME 文件夹失败")
                return null
            } else {
                Logger.log(LogTag.tag()).info("已创建 $BACKUP_SUBFOLDER_NAME 文件夹：${backupFolder.uri}")
            }
        } else {
            Logger.log(LogTag.tag()).info("发现已有 $BACKUP_SUBFOLDER_NAME 文件夹：${backupFolder.uri}")
        }
        return backupFolder
    }

    /**
     * 清理临时文件
     */
    fun clearTempFile() {
        // The entries are listed before the deletion so the log can report how many top-level
        // items were in the directory.
        var fileList: Array<File>? = null
        val backupDirectory = getBackupDirectory()
        if (backupDirectory != null) {
            fileList = backupDirectory.listFiles()
            FileUtils.deleteRecursive(backupDirectory, true)
        }
        LogCenter.logInfo("clear no use file finish and size is:${fileList?.size ?: 0}")
    }

    fun compressFolder(
        folderPath: String,
        excludeFolders: List<String> = arrayListOf(),
        zipFilePath: String? = null
    ): Boolean {
        val folder = File(folderPath)
        // With no explicit path, the zip goes next to the folder under the folder's name, e.g.
        // /data/root gives /data/root.zip.
        val zipFile = File(zipFilePath ?: (folder.parent + "/" + folder.name + ".zip"))
        // An explicit target gets its parent directories and an empty file created first; the
        // default target is created by FileOutputStream.
        if (zipFilePath != null && !zipFile.exists()) {
            // 确保父目录存在
            val parentDir = zipFile.parentFile
            parentDir?.mkdirs()  // 递归创建目录
            zipFile.createNewFile()  // 创建空文件
        }

        // The stream is closed in finally so the archive is finalized even when an entry fails; an
        // IOException returns false, so the caller drops the partial archive.
        val zipOutputStream = ZipOutputStream(FileOutputStream(zipFile))
            try {
                // Only the top level is filtered: files whose names start with "inBox_backup" and
                // directories named in excludeFolders are skipped. Contents of included
                // directories are added under "dirName/" with no name filter.
                folder.listFiles()?.forEach { file ->
                    if (file.isFile&&!file.name.startsWith("inBox_backup")){
                            addFileToZip(file, "", zipOutputStream)
                    }else if (file.isDirectory) {
                        if (!excludeFolders.contains(file.name)) {
                            file.listFiles()?.forEach { subFile ->
                                addFileToZip(
                                    subFile,
                                    "${file.name}/",
                                    zipOutputStream
                                )
                            }
                        }
                    }
                }
            } catch (e: IOException) {
                e.printStackTrace()
                return false
            } finally {
                zipOutputStream.close()
            }
            return true
    }

    fun pushToWebDav(webDavCfg: WebDavCfg, zipFile: File, backupFileName: String): ActionResult {
        // A missing file returns a failure result without contacting the server.
        if (!zipFile.exists()) {
            return ActionResult("备份文件不存在")
        }
        // A new uploader is built per call from the given configuration and the current
        // getBackup().
        val uploader = WebDavUploader(webDavCfg, getBackup())
        Logger.log(TAG).info("开始备份,push file ....")
        return uploader.uploadBackupFile(zipFile, backupFileName)
    }


    fun decompressZip(zipFilePath: String, destinationDir: String) {
        val zipFile = ZipFile(zipFilePath)
        val destDirPath = File(destinationDir).canonicalPath
        // The trailing separator stops a sibling such as /data/root2 from passing as a child of
        // /data/root during the prefix check.
        val destPrefix = if (destDirPath.endsWith(File.separator)) destDirPath else destDirPath + File.separator
        val entries = zipFile.entries()
        while (entries.hasMoreElements()) {
            val entry = entries.nextElement()
            val fileName = entry.name
            // The path is built from the raw entry name; canonicalizing it below resolves "..", so
            // an entry "../x" falls outside destPrefix and is skipped.
            val outFilePath = destinationDir + File.separator + fileName
            // 跳过指向目标目录之外的条目
            if (!File(outFilePath).canonicalPath.startsWith(destPrefix)) {
                continue
            }
            // Directory entries are created directly, while file entries first make their parent
            // folders, because archives may list files without their folder entries.
            if (entry.isDirectory) {
                val dir = File(outFilePath)
                dir.mkdirs() // 创建文件夹
            } else {
                val outFile = File(outFilePath)

                // 确保父级文件夹存在
                outFile.parentFile.let {
                    if (!it.exists()) {
                        it.mkdirs() // 创建父级文件夹
                    }
                }

                val inputStream: InputStream = zipFile.getInputStream(entry)
                val outputStream = FileOutputStream(outFilePath)
                val buffer = ByteArray(1024)
                var len: Int
                while (inputStream.read(buffer).also { len = it } != -1) {
                    outputStream.write(buffer, 0, len)
                }

                inputStream.close()
                outputStream.close()
            }
        }
        zipFile.close()
    }


    /**
     * 将本地备份文件写入到用户选择的备份文件夹
     * 使用 DocumentFile：createFile + openOutputStream
     * @return 写入的备份文件，失败时为 null
     */
    fun copyToUserDirectory(tempFile: File, backupFileName: String): DocumentFile? {
        val backupFolder = getOrCreateBackupFolder()
        if (backupFolder == null) {
            return null
        }
        // 如果是 json 文件，指定MIME类型为application/json
        val mimeType = if (backupFileName.endsWith(".json", ignoreCase = true)) {
            "application/json"
        } else {
            "application/octet-stream" // 默认二进制类型
        }

        // The MIME type chosen above depends only on the name's .json suffix; every other name is
        // written as binary.
        val newFile = backupFolder.createFile(mimeType, backupFileName)
        if (newFile == null) {
            Logger.log(LogTag.tag()).error("创建备份文件失败：$backupFileName")
            return null
        }
        Logger.log(LogTag.tag()).info("开始写入备份到用户选择目录：${newFile.uri}")
        // Any exception while opening or copying the stream is logged and turns into a null
        // result.
        return try {
            val outputStream = mActivity.contentResolver.openOutputStream(newFile.uri)
            outputStream?.use { os ->
                FileInputStream(tempFile).use { fis ->
                    fis.copyTo(os)
                }
            }
            Logger.log(LogTag.tag()).info("备份成功：${newFile.uri}")
            newFile
        } catch (e: Exception) {
            Logger.log(LogTag.tag()).error("写入备份文件失败：${e.message}")
            null
        }
    }

    fun createBackupFile(locationType: BackupLocation, includeVault: Boolean): File? {
        // Delegates to the subclass backup, which decides the file's content and location for the
        // given target.
        return getBackup().writeBackupFile(locationType, includeVault)
    }

    fun getLocalBackupFile(includeVault: Boolean): File? {
        return createBackupFile(BackupLocation.local, includeVault)
    }

     fun push(scope: CoroutineScope?, uploadInfo: UploadInfo , callback: UploadCallback) {
         // Delegates unchanged to pushResource.
         pushResource(scope,uploadInfo,callback)
    }

    /**
     * Error code -1 means no WebDAV configuration, and -2 covers no network, a missing file and a
     * failed upload.
     */
    fun pushResource(scope: CoroutineScope?, uploadInfo: UploadInfo , callback: UploadCallback ) {
        val mWebDavCfg = mSetting.getWebDavCfg()
        if (mWebDavCfg == null) {
            LogCenter.logErrorWeb("没有配置 WebDAV 无法自动备份")
            scope?.launch (Dispatchers.Main){
                callback.onFailure(uploadInfo, UploadResult(stringList =null, errMsg ="没有配置 WebDAV 无法自动备份", errCode = -1) )
            }
            return
        }
        if (!AppUtils.isNetworkAvailable(mActivity)) {
            scope?.launch (Dispatchers.Main){
                callback.onFailure(uploadInfo, UploadResult(stringList =null, errMsg ="当前无网络，无法备份到云盘", errCode = -2) )
            }
            return
        }
        val uploader = WebDavUploader(mWebDavCfg, getBackup())
        var pushFile = File(uploadInfo.getPath())
        // The compressed copy is uploaded only when compression is on and that file exists;
        // otherwise the original path is used.
        if (uploadInfo.isCompress && File(uploadInfo.compressPath).exists()){
            pushFile = File(uploadInfo.compressPath)
            Logger.log(TAG).info("pushImg: 开启压缩 并且 压缩文件存在 ${pushFile.getPath()}")
        }
        if (!pushFile.exists()) {
            scope?.launch (Dispatchers.Main){
                callback.onFailure(uploadInfo, UploadResult(stringList =null, errMsg ="文件不存在", errCode = -2) )
            }
            return
        }
        val resourceInfo = uploadInfo.getResourceInfo()
        // The resource type picks the upload endpoint; picture is checked before video, and
        // anything else goes up as an attachment.
        val uploadResult = if (resourceInfo.isPicture){
            uploader.uploadPicture(pushFile)
        }else if(resourceInfo.isVideo){
            uploader.uploadVideo(pushFile)
        }else{
            uploader.uploadAttachment(pushFile)
        }
        scope?.launch (Dispatchers.Main){
            if (uploadResult.isSuccess){
                // On success mData is cast to String and passed on as the uploaded file's
                // reference.
                callback.onSuccess(uploadInfo, uploadResult.mData as String)
            }else{
                callback.onFailure(uploadInfo, UploadResult(stringList =null, errMsg =uploadResult.msg, errCode = -2) )
            }
        }
    }

    /**
     * Follows the pushResource checks and error codes but has no compression step, and success
     * goes to onVoiceSuccess.
     */
    fun pushVoice(scope: CoroutineScope?, path: String , callback: VoiceCallback ) {
        val mWebDavCfg = mSetting.getWebDavCfg()
        if (mWebDavCfg == null) {
            LogCenter.logErrorWeb("没有配置 WebDAV 无法自动备份")
            scope?.launch (Dispatchers.Main){
                callback.onFailure(UploadResult(stringList =null, errMsg ="没有配置 WebDAV 无法自动备份", errCode = -1) )
            }
            return
        }
        if (!AppUtils.isNetworkAvailable(mActivity)) {
            scope?.launch (Dispatchers.Main){
                callback.onFailure(UploadResult(stringList =null, errMsg ="当前无网络，无法备份到云盘", errCode = -2) )
            }
            return
        }
        val uploader = WebDavUploader(mWebDavCfg, getBackup())
        var pushFile = File(path)
        if (!pushFile.exists()) {
            scope?.launch (Dispatchers.Main){
                callback.onFailure(UploadResult(stringList =null, errMsg ="文件不存在", errCode = -2) )
            }
            return
        }
        val uploadResult = uploader.uploadVoice(pushFile)
        scope?.launch (Dispatchers.Main){
            if (uploadResult.isSuccess){
                callback.onVoiceSuccess(uploadResult.mData as String)
            }else{
                callback.onFailure(UploadResult(stringList =null, errMsg =uploadResult.msg, errCode = -2) )
            }
        }
    }

    /**
     * 将压缩包解压到 inBox 根目录
     */
    fun unzipToInbox(zipPath: String) {
        val parentFolder = BackupManager.getInstance().getRootName()
        // The backup root folder from BackupManager is the extraction destination, so restored
        // entries land under it with their archive paths.
        decompressZip(zipPath , parentFolder?:"")
    }

}
