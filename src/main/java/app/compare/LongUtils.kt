package app.compare

object LongUtils {
    fun compare(x: Long, y: Long): Int = java.lang.Long.compare(x, y)
}
