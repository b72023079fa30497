package collections

object ArrayUtils2 {
    fun <T> emptyList(): List<T> = kotlin.collections.emptyList()
}
