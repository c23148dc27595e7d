/*
 * Extends c_2 with one boolean isEnabled query.
 */
package descriptors

import kotlin.reflect.jvm.internal.impl.descriptors.annotations.c_2

interface FlagHolder : c_2 {
    fun isEnabled(): Boolean
}
