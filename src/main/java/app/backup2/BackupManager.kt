/*
 * Manages backups stored through the Storage Access Framework under a directory tree the user
 * picks. The picked tree URI gets persisted read/write grants and is saved in the backup_settings
 * preferences. Every later operation reads it back and resolves LightPlus/Backup beneath it,
 * creating either folder when missing. Exports write an ExportEntity as pretty-printed JSON into a
 * timestamped file, listing returns .json files newest first, and pruning deletes those past the
 * newest N. Until saveBackupDirectory has run, export fails and listing is empty, so the check
 * methods let the UI send the user to the picker first.
 */
package app.backup2

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.provider.DocumentsContract
import androidx.documentfile.provider.DocumentFile
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import name.sydalia.base.data.ExportEntity

/**
 * 新备份系统管理器
 */
class BackupManager(private val context: Context) {
    companion object


    /**
     * Pretty printing gives indented, human-readable backup files at the cost of extra size.
     */
    private val gson: Gson = GsonBuilder().setPrettyPrinting().create()
    /**
     * Holds the keys backup_directory_uri and auto_backup_enabled; only the directory key is
     * written in this class.
     */
    private val preferences: SharedPreferences = context.getSharedPreferences("backup_settings", Context.MODE_PRIVATE)

    /**
     * 导出备份到文件
     */
    suspend fun exportBackup(backup: ExportEntity): Result<Uri> {
        // SAF lookups, file creation and the stream write all block, so the whole export runs on
        // the IO dispatcher.
        return withContext(Dispatchers.IO) {
            try {
                // 获取备份目录
                val backupDir = findBackupFolder()
                // Null means no URI was saved, the tree could not be opened, or a folder could not
                // be found or created.
                if (backupDir == null) {
                    return@withContext Result.failure(Exception("备份目录未设置或无法访问"))
                }

                // 生成文件名
                val dateFormat = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault())
                // The second-resolution local timestamp makes names sort in creation order.
                val fileName = "habit_backup_${dateFormat.format(Date())}.json"

                // 创建文件
                val backupFile = backupDir.createFile("application/json", fileName)
                if (backupFile == null) {
                    return@withContext Result.failure(Exception("无法创建备份文件"))
                }

                // 序列化备份对象
                val jsonBackup = gson.toJson(backup)

                // 写入文件
                context.contentResolver.openOutputStream(backupFile.uri)?.use { outputStream ->
                    outputStream.write(jsonBackup.toByteArray(Charsets.UTF_8))
                } ?: return@withContext Result.failure(Exception("无法写入备份文件"))

                // Reached only when the stream opened: use returns Unit, so the elvis failure
                // above fires only when openOutputStream gives null.
                Result.success(backupFile.uri)
            } catch (e: Exception) {
                // Any exception thrown by the SAF or the write is returned as a failure instead of
                // propagating to the caller.
                Result.failure(e)
            }
        }
    }

    /**
     * 列出所有备份文件
     */
    suspend fun listBackupFiles(): List<BackupFileInfo> {
        return withContext(Dispatchers.IO) {
            try {
                // A missing folder yields an empty list, the same result as a folder with no
                // backups.
                val backupDir = findBackupFolder() ?: return@withContext emptyList()
                // Only plain files whose name ends in lowercase .json count as backups.
                backupDir.listFiles()
                    .filter { it.isFile && it.name?.endsWith(".json") == true }
                    .mapNotNull { doc ->
                        val name = doc.name ?: return@mapNotNull null
                        // DocumentFile reports 0 for lastModified or length when the provider does
                        // not know them, so such files sort last.
                        BackupFileInfo(
                            name = name,
                            uri = doc.uri,
                            lastModified = doc.lastModified(),
                            size = doc.length()
                        )
                    }
                    .sortedWith(BackupDateComparator()) // 按修改时间降序排列
            } catch (e: Exception) {
                // Any error while listing also gives an empty list.
                emptyList()
            }
        }
    }

    /**
     * 获取自动备份状态
     */
    fun isAutoBackupEnabled(): Boolean {
        // Defaults to false when the key was never written.
        return preferences.getBoolean("auto_backup_enabled", false)
    }


    /**
     * 保存备份目录 URI
     */
    fun saveBackupDirectory(uri: Uri) {
        // Taking the persistable grant before saving keeps access across restarts; if it throws,
        // the previously saved URI stays unchanged.
        context.contentResolver.takePersistableUriPermission(
            uri,
            Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION
        )
        // apply writes asynchronously but updates the in-memory value at once, so the
        // findRootFolder call that follows already sees the new URI and creates LightPlus right
        // away.
        preferences.edit().putString("backup_directory_uri", uri.toString()).apply()

        // 确保 LightPlus 目录存在
        findRootFolder()
    }

    /**
     * 删除最新 maxDays 个之外的旧备份文件，返回成功删除的数量
     */
    suspend fun countOldBackups(maxDays: Int = 10): Int {
        // Because listBackupFiles is sorted newest first, drop keeps the newest files: with 13
        // backups and maxDays 10, the 3 oldest are deleted. maxDays counts files, not days.
        return withContext(Dispatchers.IO) {
            try {
                val backupFiles = listBackupFiles()
                if (backupFiles.size <= maxDays) return@withContext 0
                
                // 获取需要删除的文件（超过 maxDays 的旧备份）
                val oldBackups = backupFiles.drop(maxDays)
                var count = 0
                for (oldBackup in oldBackups) {
                    try {
                        // Each file is wrapped on its own URI; only deletions that report true are
                        // counted, and a failure on one file does not stop the rest.
                        val parentDoc = DocumentFile.fromSingleUri(context, oldBackup.uri)
                        if (parentDoc != null && parentDoc.delete()) {
                            count++
                        }
                    } catch (e: Exception) {
                        // 忽略单个文件删除错误
                    }
                }
                count
            } catch (e: Exception) {
                0
            }
        }
    }



    /**
     * 创建选择备份目录的 Intent - 直接打开到 Documents 目录
     */
    fun createPickDirectoryIntent(): Intent {
        // The picker's result URI is meant to be passed to saveBackupDirectory.
        return Intent(Intent.ACTION_OPEN_DOCUMENT_TREE).apply {
            // 设置必要的标志，特别是持久化权限标志
            flags = Intent.FLAG_GRANT_READ_URI_PERMISSION or
                    Intent.FLAG_GRANT_WRITE_URI_PERMISSION or
                    // The persistable flag is what lets takePersistableUriPermission succeed later
                    // on the returned URI.
                    Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
            
            // 尝试设置初始 URI 为 Documents 目录
            try {
                // 先尝试构建标准的 documents tree URI
                val documentsUri = DocumentsContract.buildTreeDocumentUri(
                    "com.android.externalstorage.documents",
                    "primary:Documents"
                )
                // EXTRA_INITIAL_URI is only a hint for where the picker opens, here the Documents
                // folder on primary storage.
                putExtra(DocumentsContract.EXTRA_INITIAL_URI, documentsUri)
            } catch (e: Exception) {
                // 如果构建失败，使用默认的硬编码 URI
                try {
                    // The fallback is the same tree URI in encoded literal form.
                    putExtra(
                        DocumentsContract.EXTRA_INITIAL_URI,
                        Uri.parse("content://com.android.externalstorage.documents/tree/primary%3ADocuments")
                    )
                } catch (e2: Exception) {
                    // 如果都失败，使用默认行为
                }
            }
        }
    }

    /**
     * 检查备份目录是否已设置且可用
     */
    fun checkBackupDirectory(): Pair<Boolean, String?> {
        // Returns (true, null) only when ready; every false result carries a user-facing message.
        return try {
            val uriString = preferences.getString("backup_directory_uri", null)
            if (uriString.isNullOrEmpty()) {
                // checkDirectoryReady matches the 尚未设置 text in this message, so rewording it
                // changes that routing.
                return Pair(false, "尚未设置备份目录，请先选择 Documents 目录下的备份位置")
            }

            val uri = Uri.parse(uriString)
            // Only checks that the tree root exists; the LightPlus and Backup subfolders are not
            // checked here.
            val dir = DocumentFile.fromTreeUri(context, uri)

            if (dir == null || !dir.exists()) {
                return Pair(false, "备份目录不存在或无法访问，请重新选择备份位置")
            }

            Pair(true, null)
        } catch (e: Exception) {
            // A null exception message shows up as the text null.
            Pair(false, "检查备份目录时发生错误: ${e.message}")
        }
    }


    /**
     * 检查 Documents 目录并决定操作逻辑
     */
    fun checkDirectoryReady(
        onDirectoryNotSet: () -> Unit,
        onDirectoryReady: () -> Unit,
        onError: (String) -> Unit
    ) {
        val (isReady, error) = checkBackupDirectory()

        if (isReady) {
            onDirectoryReady()
        } else if (error != null) {
            // Routing depends on substring matching against the message text from
            // checkBackupDirectory.
            if (error.contains("尚未设置")) {
                // 目录未设置 → 显示选择对话框
                onDirectoryNotSet()
            } else {
                // 目录设置但无效 → 显示错误
                onError(error)
            }
        } else {
            // checkBackupDirectory never returns false with a null message, so no shown path
            // reaches this branch.
            onDirectoryNotSet()
        }
    }


    /**
     * 查找 Backup 目录
     */
    private fun findBackupFolder(): DocumentFile? {
        // Resolves the layout tree/LightPlus/Backup; a child named Backup that is not a directory
        // is ignored and createDirectory is called instead.
        val rootFolder = findRootFolder() ?: return null

        // 查找或创建 Backup 目录
        return rootFolder.findFile("Backup")?.takeIf { it.isDirectory } ?: rootFolder.createDirectory("Backup")
    }

    /**
     * 查找 LightPlus 根目录
     */
    private fun findRootFolder(): DocumentFile? {
        // Called on every backup operation, so LightPlus is looked up, or created, each time.
        val uriString = preferences.getString("backup_directory_uri", null)
        if (uriString.isNullOrEmpty()) {
            return null
        }

        val backupDirUri = Uri.parse(uriString)
        // Returns null when no tree is saved or the URI cannot be wrapped; otherwise the LightPlus
        // folder is found or created, just as Backup is.
        val dir = DocumentFile.fromTreeUri(context, backupDirUri)
            ?: return null

        // 查找或创建 LightPlus 目录
        return dir.findFile("LightPlus")?.takeIf { it.isDirectory } ?: dir.createDirectory("LightPlus")
    }
}
