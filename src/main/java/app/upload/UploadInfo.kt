package app.upload

import app.picker.PicSource
import app.picker.UploadInfoLite
import name.sydalia.think.entity.XResourceInfo

/** A file to upload: the original, or its compressed copy when one was made. */
class UploadInfo(
    originPath: String,
    serverKey: String,
    compressPath: String,
    picTitle: String?,
    compressed: Boolean,
    quality: Int,
    size: Long,
    picSource: PicSource,
    isOriginal: Boolean
) : UploadInfoLite(originPath, serverKey, compressPath, picTitle ?: "", compressed, quality, size, picSource, isOriginal) {

    /**
     * Same as compressed.
     */
    val isCompress: Boolean get() = compressed

    /**
     * Always the original path, even when a compressed copy was made.
     */
    fun getPath(): String = originPath

    /** Pictures go to the picture folder, videos to the video folder. */
    fun getResourceInfo(): XResourceInfo = XResourceInfo(isPicture = !isVideo, isVideo = isVideo)
}
