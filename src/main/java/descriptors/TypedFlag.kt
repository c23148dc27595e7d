package descriptors

import kotlin.reflect.jvm.internal.impl.types.KotlinType

/**
 * Pairs a KotlinType with a nullability flag. Equality is by reference.
 */
class TypedFlag(val type: KotlinType, val nullable: Boolean) {}
