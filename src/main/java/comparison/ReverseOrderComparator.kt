package comparison

/**
 * Compares its two arguments for order. Returns zero if they are equal, a negative number
 * if the first argument is less than the second, or a positive number if the first argument
 * is greater than the second.
 */
@Suppress("UNCHECKED_CAST")
public fun compareValues(a: Comparable<*>?, b: Comparable<*>?): Int = ComparablesBase.compareValues(a as Comparable<Any>?, b as Comparable<Any>?)
