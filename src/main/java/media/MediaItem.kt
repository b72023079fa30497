package media

import android.net.Uri
import app.storage.StorageType

/**
 * A picture or file the user picked: its local path, where it came from and how it is stored.
 * Also reached as app.media.MediaItem.
 */
class MediaItem(var path: String) {
    var uri: Uri? = null
    var mimeType: String? = null
    /** The picker it came from: gallery or camera. */
    var type: String = ""
    var storageType: StorageType = StorageType.local
        private set

    fun setStorageType(type: StorageType) {
        storageType = type
    }
}
