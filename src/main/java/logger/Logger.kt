package logger

import android.util.Log
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The app's one logger. Messages go to every installed [BaseLogger] that finds them loggable; with none
 * installed nothing is written.
 */
object Logger {
    private const val DEFAULT_TAG = "Habit"
    /**
     * Copy-on-write, so logging can iterate while another thread installs an output.
     */
    private val loggers = CopyOnWriteArrayList<BaseLogger>()

    @JvmStatic
    fun install(logger: BaseLogger) {
        // Each call adds another output; installing twice writes every message twice.
        loggers.add(logger)
    }

    @JvmStatic
    fun tag(tag: String): TaggedLogger = TaggedLogger(tag)

    /** Logs the message; the result also logs under the message as its tag, for `log(tag).info(...)`. */
    @JvmStatic
    fun log(message: String): TaggedLogger {
        println(Log.DEBUG, DEFAULT_TAG, message)
        return TaggedLogger(message)
    }

    @JvmStatic
    fun debug(message: String) = println(Log.DEBUG, DEFAULT_TAG, message)

    @JvmStatic
    fun info(message: String) = println(Log.INFO, DEFAULT_TAG, message)

    @JvmStatic
    fun warn(message: String) = println(Log.WARN, DEFAULT_TAG, message)

    /** A click on the profile page. */
    @JvmStatic
    fun logProfileEvent(event: String) = println(Log.INFO, "Profile", event)

    /** A click in the side menu. */
    @JvmStatic
    fun logMenuEvent(event: String) = println(Log.INFO, "Menu", event)

    internal fun println(priority: Int, tag: String, message: String) {
        for (logger in loggers) {
            // Each output filters on its own; one refusing does not stop the others.
            if (logger.isLoggable(priority, tag)) logger.log(priority, tag, message)
        }
    }
}

/** Logs under one tag. */
class TaggedLogger(private val tag: String) {
    /**
     * log and json write plain debug lines under this tag.
     */
    fun log(message: String) = Logger.println(Log.DEBUG, tag, message)
    fun debug(message: String) = Logger.println(Log.DEBUG, tag, message)
    fun info(message: String) = Logger.println(Log.INFO, tag, message)
    fun json(json: String) = Logger.println(Log.DEBUG, tag, json)
    fun warn(message: String) = Logger.println(Log.WARN, tag, message)
    fun error(message: String) = Logger.println(Log.ERROR, tag, message)
    fun error(message: String, throwable: Throwable?) =
        Logger.println(Log.ERROR, tag, message + "\n" + Log.getStackTraceString(throwable))
    /**
     * The same as the other error, with the arguments swapped.
     */
    fun error(throwable: Throwable?, message: String) = error(message, throwable)
}
