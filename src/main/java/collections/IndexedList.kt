package collections

/**
 * A read-only list reached by index; subclasses give size and get.
 */
abstract class IndexedList<E> : AbstractList<E>() {
    companion object {
        fun checkElementIndex(index: Int, size: Int) {
            if (index < 0 || index >= size) {
                // Valid indexes run from 0 to size - 1. For example, index 3 with size 3 throws.
                throw IndexOutOfBoundsException("index: $index, size: $size")
            }
        }
    }
}
