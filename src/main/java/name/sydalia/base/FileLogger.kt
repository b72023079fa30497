package name.sydalia.base

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.core.content.FileProvider
import java.io.File

/**
 * Hands text, logs and files to other apps: the share sheet, or a mail app.
 */
object FileLogger {
    fun sendText(context: Context?, text: String) {
        val intent = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text)
        // A null context sends nothing; the new-task flag lets a context that is not an activity
        // start the chooser.
        context?.startActivity(Intent.createChooser(intent, null).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    /** Sends the text with the app's logs attached: the crash logs in its Error folder, when there are any. */
    fun send(context: Context?, text: String) {
        // A null context or a missing folder leaves an empty list; only plain files are attached.
        val logs = context?.getExternalFilesDir("Error")?.listFiles().orEmpty().filter { it.isFile }
        // Without a context or any log, the text goes out alone.
        if (context == null || logs.isEmpty()) return sendText(context, text)
        val uris = ArrayList(logs.map { uriOf(context, it) })
        // Read permission lets the receiving app open the provider URIs.
        val intent = Intent(Intent.ACTION_SEND_MULTIPLE).setType("*/*").putExtra(Intent.EXTRA_TEXT, text)
            .putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        context.startActivity(Intent.createChooser(intent, null).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    fun sendMail(context: Context, subject: String, body: String) {
        // The mailto: scheme limits the chooser to mail apps.
        val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"))
            .putExtra(Intent.EXTRA_SUBJECT, subject)
            .putExtra(Intent.EXTRA_TEXT, body)
        context.startActivity(Intent.createChooser(intent, subject).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    /** A file of the app as its FileProvider hands it to other apps. */
    private fun uriOf(context: Context, file: File) = FileProvider.getUriForFile(context, context.packageName + ".fileprovider", file)

    /** Shares a file of the app through its FileProvider. */
    fun shareFile(context: Context?, path: String) {
        if (context == null) return
        // The authority must match the provider declared in the manifest, or getUriForFile throws.
        val uri = uriOf(context, File(path))
        val intent = Intent(Intent.ACTION_SEND)
            .setType("*/*")
            .putExtra(Intent.EXTRA_STREAM, uri)
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        context.startActivity(Intent.createChooser(intent, null).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    /** Writes the log text to a file of that name in the cache and shares it. */
    fun shareLog(context: Context, fileName: String, content: String) {
        val file = File(context.cacheDir, fileName)
        // Overwrites an earlier log of the same name.
        file.writeText(content)
        shareFile(context, file.path)
    }
}
