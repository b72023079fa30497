/*
 * Process-wide holder for the backup storage backend and the file cipher, reached through
 * getInstance(). Construction builds a LocalBackupManager over the given context and a FileStore
 * over the application context, then configures the cipher. Path, copy and existence queries are
 * forwarded to the storage. getBackupRootName reads a config that callers must first supply
 * through setBackupConfig.
 */
package app.backup

import android.content.Context

import java.io.File
import java.io.IOException

import name.sydalia.base.AppContext

import secure.storage.FileStore
import secure.storage.CipherConfig


open class BackupManager constructor(private val context: Context){
    private var storage:BackupStorage
    private lateinit var backupConfig: BackupConfig2
    private var cipherClient: FileStore

    @Throws(IOException::class)
    fun copyToPicDir(picFile: File, fileName:String=""): File {
        return storage.copyFile(picFile,fileName)
    }

    fun fileExists(path: String?): Boolean {
        if(path == null) return false
        return storage.exists(path)
    }

    companion object {
        /**
         * Volatile, so that the double-checked locking in getInstance publishes a fully built
         * instance to other threads; the second null check inside the lock stops two racing
         * callers from each building one.
         */
        @Volatile
        private var instance:BackupManager?=null
        fun getInstance():BackupManager{
            if(instance==null){
                synchronized(BackupManager::class){
                    if(instance==null){
                        instance =  BackupManager(AppContext.getContext())
                    }
                }
            }
            return instance!!
        }


    }

    init {
        storage = LocalBackupManager(context)
        cipherClient = FileStore(AppContext.getContext())
        // Must come after the cipherClient assignment, because initCipher configures that object.
        initCipher()
    }

    public fun getCacheDir(): File {
        return storage.getCacheDir()
    }
    public fun getRootName(): String {
        return storage.getRootName()
    }

    public fun getBackupRootName(): String {
        // backupConfig is lateinit, so calling this before setBackupConfig throws
        // UninitializedPropertyAccessException.
        return backupConfig.backupRootName()
    }

    public fun setBackupConfig(backupConfig: BackupConfig2) {
        this.backupConfig = backupConfig
    }

    fun getStorage(): BackupStorage {
        return storage
    }

    fun getPicDir(): File {
        return storage.getPicDir()
    }

    fun getCipher(): FileStore {
        return cipherClient
    }

    fun initCipher() {
        val keyValue = "IV__PLACEHOLDER_"
        val ivValue = keyValue.toByteArray(Charsets.UTF_8)
        val build = CipherConfig.Builder()
            .setPasswordAndSalt("KEY_PLACEHOLDER1", "KEY_PLACEHOLDER2",  ivValue)
            .build()
        cipherClient.setCipherConfig(build)
    }

    fun getBackupDir(): File {
        return storage.getBackupDir()
    }
}
