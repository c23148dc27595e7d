/*
 * Decides, per class, whether a member function is visible. AllowAllConstructors admits every
 * function, and SkipPlatformDependentConstructors hides functions that carry the annotation named
 * by PlatformDependentAnnotations.
 */
package app.descriptors

import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.SimpleFunctionDescriptor

interface ConstructorFilter {
    fun isVisible(classDescriptor: ClassDescriptor, functionDescriptor: SimpleFunctionDescriptor): Boolean

    object AllowAllConstructors : ConstructorFilter {
        override fun isVisible(classDescriptor: ClassDescriptor, functionDescriptor: SimpleFunctionDescriptor): Boolean = true
    }

    object SkipPlatformDependentConstructors : ConstructorFilter {
        override fun isVisible(classDescriptor: ClassDescriptor, functionDescriptor: SimpleFunctionDescriptor): Boolean {
            // Only the annotation's presence decides, looked up by its fully qualified name; its
            // arguments are never read.
            return !functionDescriptor.annotations.hasAnnotation(PlatformDependentAnnotations.getPlatformDependentFqName())
        }
    }
}
