/*
 * Contract for a backup storage backend: where backups, pictures and cache live, how files are
 * copied or created into it, and how existence is checked; BackupManager holds one and forwards
 * its queries to it.
 */
package app.backup

import android.content.Context

import java.io.File
import java.io.IOException

abstract class BackupStorage(val context: Context) {

    val backupTag = "AbsLocalBackup"

    abstract fun listBackups(): List<*>

    /**
     * Goes through the BackupManager singleton, so it works only after setBackupConfig has been
     * called there.
     */
    fun getBackupRootName(): String {
        return BackupManager.getInstance().getBackupRootName()
    }

    abstract fun getBackupDir(): File

    abstract fun getRootName(): String

    abstract fun getPicDir(): File

    abstract fun getCacheDir(): File

    @Throws(IOException::class)
    abstract fun copyFile(picFile: File, fileName: String): File

    abstract fun writeData(data: Any)

    abstract fun exists(path: String): Boolean

    @Throws(IOException::class)
    abstract fun createFile(sourceFile: File, fileName: String): File
}
