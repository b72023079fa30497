/*
 * Builds and uses a backup folder tree under the public Documents directory. The tree's root is
 * named by getBackupRootName and holds Backups/Auto, Pictures, Attach and Video folders.
 * getAppRootDir is the base for every directory getter, and each getter calls
 * FileUtils.getOrCreateDir again on every read, with nothing cached. createFile and copyFile copy
 * single files into the tree. writeData lays out the folder skeleton under a given path.
 * listBackups merges the Auto and Backups entries, newest first, into BackupFile objects.
 */
package app.backup

import android.content.Context
import android.os.Environment
import app.util.BackupFile
import app.util.FileBackupExtensions
import name.sydalia.base.FileUtils
import java.io.File

class LocalBackupManager(context: Context) : BackupStorage(context) {
    override fun getBackupDir(): File = FileUtils.getOrCreateDir(getAppRootDir(), "Attach")!!

    override fun getCacheDir(): File = FileUtils.getOrCreateDir(getAppRootDir(), "Pictures")!!


    override fun getPicDir(): File = FileUtils.getOrCreateDir(getAppRootDir(), "Video")!!

    override fun getRootName(): String = getAppRootDir()?.path ?: ""

    /**
     * Copies the source into the app root itself, not a subfolder. getRootName returns "" when the
     * root can't be obtained, which turns into an IOException here.
     */
    override fun createFile(file: File, backupFileName: String): File {
        val parentPath = getRootName()
        if (parentPath.isNullOrEmpty()) throw java.io.IOException("no backup folder")
        val parent = File(parentPath)
        val destFile: File = FileUtils.getOrCreateFile(parent, backupFileName) ?: throw java.io.IOException("cannot create $backupFileName")
        FileUtils.copyFile(file, destFile)
        return destFile
    }

    /**
     * The target sits in the folder returned by getCacheDir. An empty fileName falls back to the
     * source's own name. A stale target is deleted before the copy, and the .nomedia marker is
     * ensured first.
     */
    override fun copyFile(srcFile: File, fileName: String): File {
        val destFile = File(
            getCacheDir(),
            if (fileName.isEmpty()) srcFile.name else fileName
        )
        if (destFile.exists()) {
            destFile.delete()
        } else {
            FileUtils.ensureFile(destFile)
        }
        ensureNoMediaInPictures()
        FileUtils.copyFile(srcFile, destFile)
        return destFile
    }

    override fun exists(path: String): Boolean {
        return File(path).exists()
    }

    /**
     * Only a String path is handled; any other argument makes this a no-op.
     */
    override fun writeData(path: Any) {
        if (path !is String) {
            return
        }
        val backupRootDir = File(path, getBackupRootName())
        backupRootDir.mkdirs()
        // the sub folders can only be created inside an existing root folder
        if (!backupRootDir.exists()) {
            return
        }
        val backupsDir = File(backupRootDir, "Backups")
        // Auto is created only together with a newly made Backups folder, not when Backups already
        // existed.
        if (!backupsDir.exists()) {
            backupsDir.mkdirs()
            val autoDir = File(backupsDir, "Auto")
            if (!autoDir.exists()) {
                autoDir.mkdirs()
            }
        }
        val picturesDir = File(backupRootDir, "Pictures")
        // When Pictures already exists, only its .nomedia marker is ensured and the method
        // returns. A Pictures folder made on this call gets no marker here.
        if (picturesDir.exists()) {
            val noMedia = File(picturesDir, ".nomedia")
            FileUtils.ensureFile(noMedia)
            return
        }
        picturesDir.mkdirs()
    }

    override fun listBackups(): MutableList<BackupFile> {
            val files: MutableList<File> = ArrayList()
            val autoDir = this.autoDir
            val autoFiles = autoDir?.listFiles()
            var backups: MutableCollection<File>? = null
            val backupDir = backupsDir
            if (backupDir != null) {
                val backupFiles = backupDir.listFiles()
                // Regular files only are taken from Backups. Entries from Auto are added without
                // that filter.
                backups = backupFiles?.filter { it.isFile }?.toMutableList()
            }
            autoFiles?.asList()?.let { files.addAll(it) }
            backups?.let { files.addAll(it.toList()) }
            // Sorting is skipped for zero or one file, since the order can't change.
            if (files.size > 1) {
                files.sortWith(ModifiedTimeComparator())
            }
            val result: MutableList<BackupFile> = ArrayList()
            for (f in files) {
                result.add(with(FileBackupExtensions) { f.toBackupFile() })
            }
            return result
        }

    fun ensureNoMediaInPictures() {
        val f = File(getCacheDir(), ".nomedia")
        FileUtils.ensureFile(f)
    }

    val autoDir: File?
        get() {
            return FileUtils.getOrCreateDir(this.backupsDir, "Auto")
        }

    val backupsDir: File?
        get() {
            return FileUtils.getOrCreateDir(getAppRootDir(), "Backups")
        }

    val documentsDir: File
        get() {
            val dir = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DOCUMENTS
            )
            return dir
        }

    fun getAppRootDir(): File? {
        return FileUtils.getOrCreateDir(documentsDir, getBackupRootName())
    }

    /**
     * 以修改时间降序排序
     */
    private class ModifiedTimeComparator : Comparator<File?> {
        override fun compare(left: File?, right: File?): Int {
            // The arguments are swapped so larger timestamps come first; for example, 200 sorts
            // before 100. A null entry throws.
            return compareValues(right!!.lastModified(), left!!.lastModified())
        }
    }
}
