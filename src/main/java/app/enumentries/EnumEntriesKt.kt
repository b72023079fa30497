/*
 * Wraps an enum constants array in an EnumEntries list view backed by that array.
 */
package app.enumentries

fun <E : Enum<E>> enumEntries(entries: Array<E>): EnumEntries<E> = EnumEntriesList(entries)
