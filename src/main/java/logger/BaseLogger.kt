/*
 * Writes each message to logcat, optionally prefixed by the current thread's name and a chain of
 * calling methods; the tag from its LoggerConfig wins over the tag the message was logged under.
 */
package logger

import android.util.Log

/**
 * An output of [Logger]: writes the messages it finds loggable to logcat, under its configured tag.
 */
open class BaseLogger(private val config: LoggerConfig) {
    open fun isLoggable(level: Int, tag: String?): Boolean = true

    open fun log(level: Int, tag: String, message: String) {
        val text = StringBuilder()
        if (config.showThreadInfo) text.append("[").append(Thread.currentThread().name).append("] ")
        if (config.methodCount > 0) {
            // Drops the first STACK_OFFSET + methodOffset frames, then adds up to methodCount
            // frames as "Class.method > ".
            Throwable().stackTrace.drop(STACK_OFFSET + config.methodOffset).take(config.methodCount)
                .forEach { text.append(it.className.substringAfterLast('.')).append('.').append(it.methodName).append(" > ") }
        }
        Log.println(level, config.tag ?: tag, text.append(message).toString())
    }

    private companion object {
        const val STACK_OFFSET = 3
    }
}
