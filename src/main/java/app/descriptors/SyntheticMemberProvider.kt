/*
 * Supplies four kinds of members for a class descriptor: functions for one given name,
 * constructors, supertypes and nested class names. EmptyMemberProvider answers every one of these
 * queries with an empty list, so callers can use it when nothing is to be supplied.
 */
package app.descriptors

import kotlin.reflect.jvm.internal.impl.name.Name
import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.ClassConstructorDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.SimpleFunctionDescriptor
import kotlin.reflect.jvm.internal.impl.types.KotlinType

interface SyntheticMemberProvider {
    /**
     * Queried one name at a time, so an implementation returns only functions with that name.
     */
    fun getSyntheticFunctions(name: Name, classDescriptor: ClassDescriptor): Collection<SimpleFunctionDescriptor>
    fun getSyntheticConstructors(classDescriptor: ClassDescriptor): Collection<ClassConstructorDescriptor>
    fun getSyntheticSupertypes(classDescriptor: ClassDescriptor): Collection<KotlinType>
    fun getSyntheticNestedNames(classDescriptor: ClassDescriptor): Collection<Name>

    object EmptyMemberProvider : SyntheticMemberProvider {
        override fun getSyntheticFunctions(name: Name, classDescriptor: ClassDescriptor): Collection<SimpleFunctionDescriptor> =
            emptyList()

        override fun getSyntheticConstructors(classDescriptor: ClassDescriptor): Collection<ClassConstructorDescriptor> =
            emptyList()

        override fun getSyntheticSupertypes(classDescriptor: ClassDescriptor): Collection<KotlinType> =
            emptyList()

        override fun getSyntheticNestedNames(classDescriptor: ClassDescriptor): Collection<Name> =
            emptyList()
    }
}
