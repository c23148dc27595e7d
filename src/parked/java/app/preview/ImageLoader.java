/*
 * Declares one method that loads the given request using a Context.
 */
package app.preview;

import android.content.Context;

import androidx.annotation.NonNull;

public interface ImageLoader {

    void load(@NonNull Context context, @NonNull net.mikaelzero.mojito.view.sketch.core.a_2 request);
}
