/*
 * Serialized form that holds only the enum class; on deserialization, readResolve rebuilds the
 * entries from that class's constants.
 */
package app.enumentries

import java.io.Serializable

internal class EnumEntriesSerialized<E : Enum<E>>(entries: Array<E>) : Serializable {

    @Suppress("UNCHECKED_CAST")
    private val entryClass: Class<E> = entries::class.java.componentType!! as Class<E>

    private fun readResolve(): Any = enumEntries(entryClass.enumConstants)

    private companion object {
        private const val serialVersionUID: Long = 0
    }
}
