package app.backup2

import android.net.Uri

/**
 * 备份文件信息
 */
data class BackupFileInfo(
    val name: String,
    val uri: Uri,
    val lastModified: Long,
    val size: Long
)
