/*
 * Extends n0_2 with access to a ValueSource.
 */
package providers

import kotlin.reflect.jvm.internal.impl.descriptors.n0_2
import sources.ValueSource

interface ValueProvider : n0_2 {
    fun getValueSource(): ValueSource
}
