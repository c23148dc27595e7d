package app.descriptors

import a9.ClassId
import a9.FqName
import a9.Name
import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor

interface ClassLookup {
    fun hasClass(packageFqName: FqName, name: Name): Boolean
    /**
     * Returns null when no class with this id is found.
     */
    fun findClass(classId: ClassId): ClassDescriptor?
    fun getClassesInPackage(packageFqName: FqName): Collection<ClassDescriptor>
}
