package comparison

/**
 * Returns a comparator that compares [Comparable] objects in their natural order.
 */
@Suppress("UNCHECKED_CAST")
public fun <T : Comparable<T>> naturalOrder(): Comparator<T> {
    // One shared instance serves every T; the unchecked cast holds because compare only calls
    // compareTo.
    return NaturalOrderComparator as Comparator<T>
}

/**
 * Returns the greater of two values.
 * If values are equal, returns the first one.
 */
public fun <T : Comparable<T>> maxOf(a: T, b: T): T {
    return ComparablesBase.ComparableMax.maxOf(a, b)
}

/**
 * Base class of compare operations
 */
internal open class ComparablesBase {
    object ComparableMax {
        fun <T : Comparable<T>> maxOf(a: T, b: T): T {
            // Strict less-than returns a on ties, as documented.
            return if (a < b) b else a
        }
    }
    companion object {
        /**
         * Compares its two arguments for order. Returns zero if they are equal, a negative number
         * if the first argument is less than the second, or a positive number if the first argument
         * is greater than the second.
         *
         */
        public fun compareValues(a: Comparable<Any>?, b: Comparable<Any>?): Int {
            // The same reference, including two nulls, compares equal; null sorts before any
            // non-null value.
            if (a === b) return 0
            if (a == null) return -1
            if (b == null) return 1
            return a.compareTo(b)
        }
    }
}
