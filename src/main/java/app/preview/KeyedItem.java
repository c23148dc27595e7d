/*
 * Declares a contract for items that expose an optional string key.
 */
package app.preview;

import androidx.annotation.Nullable;

public interface KeyedItem {

    @Nullable
    String getKey();
}
