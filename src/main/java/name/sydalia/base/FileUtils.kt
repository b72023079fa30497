package name.sydalia.base

import android.webkit.MimeTypeMap
import org.json.JSONArray
import org.json.JSONObject
import java.io.File
import java.io.FileInputStream
import java.util.Locale

/**
 * File helpers of the app; copying and writing go through storage.FileUtils.
 */
object FileUtils {
    /** The folder of that name under the parent, made when missing; null without a parent or when it cannot be made. */
    fun getOrCreateDir(parent: File?, name: String): File? {
        if (parent == null) return null
        val dir = File(parent, name)
        // A file already at that path is not replaced, so null comes back.
        if (!dir.exists()) dir.mkdirs()
        return if (dir.isDirectory) dir else null
    }

    /** The file of that name under the parent, made empty when missing; null when it cannot be made. */
    fun getOrCreateFile(parent: File, name: String): File? {
        val file = File(parent, name)
        return if (ensureFile(file)) file else null
    }

    /** Makes the file and its folders when missing; true when it exists afterwards. */
    fun ensureFile(file: File): Boolean {
        // A failure to make folders is not checked here; the exists() at the end reports it.
        file.parentFile?.mkdirs()
        if (!file.exists()) storage.FileUtils.createFileIfAbsent(file.path)
        return file.exists()
    }

    fun copyFile(source: File, target: File) {
        // The target and its folders are made before copying into it.
        ensureFile(target)
        FileInputStream(source).use { storage.FileUtils.copyToFile(it, target) }
    }

    /**
     * False when the file is already gone.
     */
    fun deleteFile(file: File): Boolean = file.exists() && file.delete()

    fun deleteFileByPath(path: String): Boolean = deleteFile(File(path))

    /** Deletes a file, or a folder with all it holds; keepRoot leaves the folder itself. */
    fun deleteRecursive(file: File, keepRoot: Boolean = false) {
        // Children are removed whatever keepRoot says; only the root itself is kept.
        if (file.isDirectory) file.listFiles()?.forEach { deleteRecursive(it) }
        if (!keepRoot) file.delete()
    }

    /** The app's own folder of that name, made when missing. */
    fun getInternalDir(name: String): File? = getOrCreateDir(AppContext.sAppContext.filesDir, name)

    fun readText(file: File): String = file.readText()

    fun writeText(file: File, text: String) = storage.FileUtils.writeTextFile(file, text)

    /** Whether the file holds a JSON object or array. */
    fun isValidJson(file: File): Boolean {
        val text = try { file.readText().trim() } catch (e: Exception) { return false }
        return try {
            // A leading "[" means an array; anything else must parse as an object, so blank text
            // is invalid.
            if (text.startsWith("[")) JSONArray(text) else JSONObject(text)
            true
        } catch (e: Exception) {
            false
        }
    }

    fun getMimeType(fileName: String): String {
        // Case is ignored; a name with no dot gives an empty extension and so the octet-stream
        // fallback.
        val extension = fileName.substringAfterLast('.', "").lowercase(Locale.ROOT)
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension) ?: "application/octet-stream"
    }

    /** 1536 gives "1.5 KB". */
    fun formatFileSize(size: Long): String {
        // Below 1024 the bytes are shown whole, as "512 B".
        if (size < 1024) return "$size B"
        val units = arrayOf("KB", "MB", "GB")
        var value = size / 1024.0
        var unit = 0
        // Stops at GB, so 2 TB shows as "2048.0 GB".
        while (value >= 1024 && unit < units.size - 1) {
            value /= 1024
            unit++
        }
        // Locale.US keeps the dot as the decimal mark on every device.
        return String.format(Locale.US, "%.1f %s", value, units[unit])
    }
}
