package collections

object ArraySorting {
    fun <T> sortWith(array: Array<T>, comparator: Comparator<in T>) = array.sortWith(comparator)
}
