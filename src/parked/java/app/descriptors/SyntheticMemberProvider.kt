package app.descriptors

import a9.Name
import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.c_2
import kotlin.reflect.jvm.internal.impl.descriptors.m0_2
import kotlin.reflect.jvm.internal.impl.types.y_2

/**
 * Extra functions, constructors, supertypes and nested names a class gets on top of what it
 * declares, asked for one class at a time.
 */
interface SyntheticMemberProvider {
    fun getSyntheticFunctions(name: Name, classDescriptor: ClassDescriptor): Collection<m0_2>
    fun getSyntheticConstructors(classDescriptor: ClassDescriptor): Collection<c_2>
    fun getSyntheticSupertypes(classDescriptor: ClassDescriptor): Collection<y_2>
    fun getSyntheticNestedNames(classDescriptor: ClassDescriptor): Collection<Name>

    /**
     * Default that adds nothing: every query returns an empty list, so each class keeps only its
     * own members.
     */
    object EmptyMemberProvider : SyntheticMemberProvider {
        override fun getSyntheticFunctions(name: Name, classDescriptor: ClassDescriptor): Collection<m0_2> =
            emptyList()

        override fun getSyntheticConstructors(classDescriptor: ClassDescriptor): Collection<c_2> =
            emptyList()

        override fun getSyntheticSupertypes(classDescriptor: ClassDescriptor): Collection<y_2> =
            emptyList()

        override fun getSyntheticNestedNames(classDescriptor: ClassDescriptor): Collection<Name> =
            emptyList()
    }
}
