/*
 * Records each name lookup with its file, position, scope and scope kind. DoNothingLookupTracker
 * discards every record and reports that it needs no position.
 */
package app.lookup

import kotlin.reflect.jvm.internal.impl.incremental.components.Position
import kotlin.reflect.jvm.internal.impl.incremental.components.ScopeKind

interface LookupTracker {
    val requiresPosition: Boolean
    fun record(filePath: String, position: Position, scopeFqName: String, scopeKind: ScopeKind, name: String)

    object DoNothingLookupTracker : LookupTracker {
        override val requiresPosition = false

        override fun record(filePath: String, position: Position, scopeFqName: String, scopeKind: ScopeKind, name: String) {}
    }

}
