/*
 * Serializable record of one upload, holding the original file path, an optional compressed copy
 * and upload settings. Identity rests on originPath alone, so equals and hashCode treat two
 * entries for the same source file as duplicates in sets and maps.
 */
package app.picker

import name.sydalia.base.AppUtils
import java.io.File
import java.io.Serializable

open class UploadInfoLite(
    var originPath: String,
    var serverKey: String = "",
    var compressPath: String,
    var picTitle: String = "",
    var compressed: Boolean,
    var quality: Int,
    var size: Long = -1,
    var picSource: PicSource,
    var isOriginal: Boolean
) : Serializable {

    var type: String = "image"
    var isVideo: Boolean = AppUtils.isGif(originPath)
    var remark: String = "update by alex"
    var message: String = ""
    var tag: Any? = null

    /**
     * Only compressed copies are affected; the copy is removed at once.
     */
    fun deleteCompressed() {
        // When compressed is false the file at compressPath is left in place, even if it exists.
        if (compressed && File(compressPath).exists()) {
            File(compressPath).delete()
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Requires the exact same class, so an instance of a subclass never equals a base instance
        // with the same originPath.
        if (this.javaClass != other?.javaClass) return false
        other as UploadInfoLite
        if (originPath != other.originPath) return false
        return true
    }

    override fun hashCode(): Int {
        return originPath.hashCode()
    }
}
