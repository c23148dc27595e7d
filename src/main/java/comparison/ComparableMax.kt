/*
 * Singleton comparator delegating to compareTo; reversing it gives ReverseOrderComparator.
 */
package comparison

@Suppress("UNCHECKED_CAST")
internal object NaturalOrderComparator : Comparator<Comparable<Any>> {
    override fun compare(a: Comparable<Any>, b: Comparable<Any>): Int = a.compareTo(b)
    override fun reversed(): Comparator<Comparable<Any>> = ReverseOrderComparator
}
