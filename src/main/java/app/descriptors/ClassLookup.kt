/*
 * Read-only lookup of class descriptors: a presence check by package and simple name, a fetch by
 * ClassId that may give null, and a listing of all classes in a package.
 */
package app.descriptors

import kotlin.reflect.jvm.internal.impl.name.ClassId
import kotlin.reflect.jvm.internal.impl.name.FqName
import kotlin.reflect.jvm.internal.impl.name.Name
import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor

interface ClassLookup {
    fun hasClass(packageFqName: FqName, name: Name): Boolean
    fun findClass(classId: ClassId): ClassDescriptor?
    fun getClassesInPackage(packageFqName: FqName): Collection<ClassDescriptor>
}
