/*
 * Exposes an enum constants array as an EnumEntries list, using each constant's ordinal as its
 * index so that lookups need no scan, and replaces itself with EnumEntriesSerialized when
 * serialized.
 */
package app.enumentries

import java.io.Serializable

import collections.IndexedList

internal class EnumEntriesList<E : Enum<E>>(private val entries: Array<E>) : IndexedList<E>(), EnumEntries<E>,
    Serializable {

    override val size: Int get() = entries.size

    /**
     * The identity check at the ordinal slot rejects a constant of another enum that shares the
     * same ordinal.
     */
    override fun contains(element: E): Boolean {
        // Check by identity
        return entries.getOrNull(element.ordinal) === element
    }

    override fun get(index: Int): E {
        IndexedList.checkElementIndex(index, size)
        return entries[index]
    }

    override fun indexOf(element: E): Int {
        val ordinal = element.ordinal
        return ordinal.takeIf { entries.getOrNull(it) === element } ?: -1
    }

    override fun lastIndexOf(element: E): Int = indexOf(element)

    /**
     * Replace this collection with a serializable internal object on serialization.
     */
    private fun writeReplace(): Any = EnumEntriesSerialized(entries)
}
