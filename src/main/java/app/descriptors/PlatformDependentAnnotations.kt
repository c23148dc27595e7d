/*
 * Holds one fixed annotation name, built once and shared through a getter.
 */
package app.descriptors

import kotlin.reflect.jvm.internal.impl.name.FqName

object PlatformDependentAnnotations {
    private val platformDependentFqName = FqName("kotlin.internal.PlatformDependent")

    fun getPlatformDependentFqName(): FqName = platformDependentFqName
}
