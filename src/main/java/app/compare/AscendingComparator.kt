/*
 * Stateless natural-order comparator; reversed gives the DescendingComparator singleton instead of
 * a wrapper.
 */
package app.compare

import java.util.Comparator

/**
 * 升序排列
 */
object AscendingComparator : Comparator<Comparable<Any>> {
    override fun compare(a: Comparable<Any>, b: Comparable<Any>): Int {
        return a.compareTo(b)
    }

    override fun reversed(): Comparator<Comparable<Any>> = DescendingComparator
}
