package collections

/**
 * Array helpers for the places that work on plain arrays.
 */
object ArrayUtils {
    /** The index of the entry equal to value, or -1. */
    fun indexOf(array: Array<CharSequence>, value: String?): Int = array.indexOfFirst { it.toString() == value }
}
