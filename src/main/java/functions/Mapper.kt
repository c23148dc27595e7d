package functions

import io.reactivex.functions.Function

/**
 * A mapping step of an Rx chain, written as a lambda.
 */
fun interface Mapper<T, R> : Function<T, R>
