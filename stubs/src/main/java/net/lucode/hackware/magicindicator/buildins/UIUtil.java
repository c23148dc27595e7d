/*
 * Stand-in for MagicIndicator (net.lucode.hackware.magicindicator), which isn't served here.
 * Written from this app's callers only.
 */
package net.lucode.hackware.magicindicator.buildins;

import android.content.Context;

public final class UIUtil {

    private UIUtil() {
    }

    /** dp to whole pixels at the context's display density, rounded to nearest. */
    public static int dip2px(Context context, double dpValue) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) Math.round(dpValue * density);
    }
}
