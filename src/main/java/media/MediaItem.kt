package media

import android.net.Uri
import app.storage.StorageType
import java.io.File

/**
 * A picture or file the user picked: its local path, where it came from and how it is stored.
 */
class MediaItem(var path: String) {
    var uri: Uri? = null
    var mimeType: String? = null
    /** The picker it came from: gallery or camera. */
    var type: String = ""
    /**
     * Local until setStorageType changes it; only that method can.
     */
    var storageType: StorageType = StorageType.local
        private set

    fun setStorageType(type: StorageType) {
        storageType = type
    }

    /**
     * The same value as path.
     */
    val filePath: String get() = path

    /** The picked file, or null without a path; it is valid when it holds bytes. */
    val fileInfo: FileInfo? get() = if (path.isEmpty()) null else FileInfo(File(path))

    /** Set once the file is on the WebDAV server, at remotePath. */
    var isRemote: Boolean = false
    var remotePath: String? = null

    /** The upload: "Running", "Success" or "Fail", where it went, its address or its error. */
    var status: String = ""
    var source: String = ""
    var remoteUrl: String? = null
    var errorMessage: String? = null

    class FileInfo(val file: File) {
        /**
         * A folder or a zero-byte file is not valid.
         */
        val isValid: Boolean get() = file.isFile && file.length() > 0
    }
}
