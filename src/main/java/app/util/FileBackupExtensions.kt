/*
 * Turns a File into a BackupFile with no creation time, its last-modified time as update time and
 * a DocumentFile wrapper; also shows or hides views.
 */
package app.util

import android.view.View
import androidx.documentfile.provider.DocumentFile
import java.io.File
import java.util.Date

object FileBackupExtensions {
     fun View.setVisible(visible: Boolean) {
        visibility = if (visible) View.VISIBLE else View.GONE
    }

     fun File.toBackupFile(): BackupFile {
        return BackupFile(name, path, length(), null, Date(lastModified())).also { backup ->
            backup.extra = DocumentFile.fromFile(this)
        }
    }
}
