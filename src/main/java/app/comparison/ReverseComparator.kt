/*
 * Orders comparables in descending order by calling b.compareTo(a), so compare(1, 2) is positive
 * and 2 sorts first; reversed() returns NaturalOrderComparator.
 */
package app.comparison

object ReverseComparator : Comparator<Comparable<Any>> {
    override fun compare(a: Comparable<Any>, b: Comparable<Any>): Int = b.compareTo(a)
    override fun reversed(): Comparator<Comparable<Any>> = NaturalOrderComparator
}
