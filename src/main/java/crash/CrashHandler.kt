package crash

import android.content.Context
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Writes the stack trace of an uncaught exception to a file in the log folder, then hands the
 * exception on to the handler that was installed before.
 */
class CrashHandler private constructor(private val previous: Thread.UncaughtExceptionHandler?) :
    Thread.UncaughtExceptionHandler {
    /**
     * Null until setLogDir is called; crashes before that write no file.
     */
    private var logDir: String? = null

    fun setLogDir(dir: String) {
        logDir = dir
    }

    override fun uncaughtException(thread: Thread, throwable: Throwable) {
        // The finally block hands the crash on even when writing the file throws.
        try {
            logDir?.let { dir ->
                File(dir).mkdirs()
                // Names have one-second precision, so two crashes in the same second share a file
                // and the later write wins.
                val name = SimpleDateFormat("yyyyMMdd-HHmmss", Locale.US).format(Date())
                File(dir, "crash-$name.txt").writeText("${thread.name}\n${android.util.Log.getStackTraceString(throwable)}")
            }
        } finally {
            previous?.uncaughtException(thread, throwable)
        }
    }

    companion object {
        /** Installs the handler once; null when it is already installed. */
        fun install(context: Context): CrashHandler? {
            val current = Thread.getDefaultUncaughtExceptionHandler()
            // A second install leaves the current handler in place. It also keeps the handler from
            // chaining to itself.
            if (current is CrashHandler) return null
            // The earlier handler is kept so the crash still reaches it after the file is written.
            return CrashHandler(current).also { Thread.setDefaultUncaughtExceptionHandler(it) }
        }
    }
}
