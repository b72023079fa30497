/*
 * Stateless reverse natural-order comparator; reversed gives the AscendingComparator singleton
 * instead of a wrapper.
 */
package app.compare

import java.util.Comparator

/**
 * 降序排列
 */
object DescendingComparator : Comparator<Comparable<Any>> {
    override fun compare(a: Comparable<Any>, b: Comparable<Any>): Int {
        return b.compareTo(a)
    }

    override fun reversed(): Comparator<Comparable<Any>> = AscendingComparator
}
