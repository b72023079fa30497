/*
 * Holds one backup entry's name, path, size and optional times, plus an optional DocumentFile;
 * equality and hashing both use only the last segment of the path.
 */
package app.util

import androidx.documentfile.provider.DocumentFile
import java.io.File
import java.util.Date

class BackupFile @JvmOverloads constructor(
    val name: String,
    val path: String,
    val length: Long,
    val createTime: Date?,
    val updateTime: Date?
) {
    var extra: DocumentFile? = null
    val file get() = File(path)
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other?.javaClass != BackupFile::class.java) return false
        other as BackupFile
        val thisResolvedFile = File(this.path)
        val otherResolvedFile = File(other.path)
        // Ignores the name field and parent folders: paths /a/x.zip and /b/x.zip give equal
        // entries.
        return thisResolvedFile.name == otherResolvedFile.name
    }

    // Equality is by file name, so the hash must be too.
    override fun hashCode(): Int {
        return File(path).name.hashCode()
    }

    override fun toString(): String {
        return "BackupFile(name=$name, path=$path, length=$length, createTime=$createTime, updateTime=$updateTime)"
    }
}
