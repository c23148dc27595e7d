package app.descriptors

import a9.FqName

object PlatformDependentAnnotations {
    /**
     * Built once, so every check compares against the same FqName.
     */
    private val platformDependentFqName = FqName("kotlin.internal.PlatformDependent")

    fun getPlatformDependentFqName(): FqName = platformDependentFqName
}
