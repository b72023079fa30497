package app.util

/** The log tag of the main screen. */
object LogConstants {
    fun getTag(): String = "MainVM"
}
