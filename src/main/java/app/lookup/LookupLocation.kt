/*
 * Describes where a lookup happened: a file path plus a position in that file.
 */
package app.lookup

import kotlin.reflect.jvm.internal.impl.incremental.components.Position

interface LookupLocation {
    val filePath: String
    val position: Position
}
