package app.descriptors

import a9.ClassId
import kotlin.reflect.jvm.internal.impl.types.d0_2

interface TypeAdjuster {
    fun adjustType(classId: ClassId, computedType: d0_2): d0_2

    object IdentityTypeAdjuster : TypeAdjuster {
        /**
         * Returns the computed type unchanged and ignores the class id.
         */
        override fun adjustType(classId: ClassId, computedType: d0_2): d0_2 = computedType
    }
}
