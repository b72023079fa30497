package logging

import logger.BaseLogger
import logger.Logger
import logger.LoggerConfig

/**
 * Sets up the app's logger: whether it logs at all, and whether to logcat and to the app's own log
 * output (xLog). install() hands the resulting output to the Logger.
 */
class LogKit private constructor() {
    private var enabled = true
    private var logcat = true
    private var xLog = false

    fun enableLog(enable: Boolean) = apply { enabled = enable }

    fun logcat(enable: Boolean) = apply { logcat = enable }

    fun xLog(enable: Boolean) = apply { xLog = enable }

    fun install() {
        // No thread or method info, and every message goes out under "Habit" whatever tag is
        // passed.
        val config = LoggerConfig.newBuilder().showThreadInfo(false).methodCount(0).tag("Habit").build()
        Logger.install(object : BaseLogger(config) {
            // Read on each message, so later changes on this LogKit still apply; logcat or xLog
            // must be on.
            override fun isLoggable(level: Int, tag: String?): Boolean = enabled && (logcat || xLog)
        })
    }

    companion object {
        fun instance() = LogKit()
    }
}
