package descriptors

import kotlin.reflect.jvm.internal.impl.types.y_2

/**
 * Pairs a y_2 with a nullability flag. Equality is by reference.
 */
class TypedFlag(val type: y_2, val nullable: Boolean) {}
