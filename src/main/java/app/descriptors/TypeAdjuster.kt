/*
 * Hook that may replace the type computed for a class, keyed by its ClassId; IdentityTypeAdjuster
 * returns the computed type unchanged.
 */
package app.descriptors

import kotlin.reflect.jvm.internal.impl.name.ClassId
import kotlin.reflect.jvm.internal.impl.types.SimpleType

interface TypeAdjuster {
    fun adjustType(classId: ClassId, computedType: SimpleType): SimpleType

    object IdentityTypeAdjuster : TypeAdjuster {
        override fun adjustType(classId: ClassId, computedType: SimpleType): SimpleType = computedType
    }
}
