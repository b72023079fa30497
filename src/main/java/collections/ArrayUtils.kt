package collections

/**
 * Array helpers for the places that work on plain arrays.
 */
object ArrayUtils {
    fun <T> getOrNull(array: Array<T>, index: Int): T? = array.getOrNull(index)

    fun <T> singleOrNull(array: Array<T>): T? = array.singleOrNull()

    /** The index of the entry equal to value, or -1. */
    fun indexOf(array: Array<CharSequence>, value: String?): Int = array.indexOfFirst { it.toString() == value }
}
