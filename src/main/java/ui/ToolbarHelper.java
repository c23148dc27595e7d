/*
 * Wraps an Activity so the support action bar's up arrow can be switched on or off.
 */
package ui;

import android.app.Activity;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

/**
 * The screen's toolbar: setEnabled shows or hides its back (up) button.
 */
public final class ToolbarHelper {
    private final Activity activity;

    private ToolbarHelper(Activity activity) {
        this.activity = activity;
    }

    public static ToolbarHelper with(Activity activity) {
        return new ToolbarHelper(activity);
    }

    public void setEnabled(boolean enabled) {
        // Activities that are not AppCompatActivity, or that have no support action bar, are
        // ignored, so setEnabled does nothing there.
        ActionBar bar = activity instanceof AppCompatActivity ? ((AppCompatActivity) activity).getSupportActionBar() : null;
        if (bar != null) {
            bar.setDisplayHomeAsUpEnabled(enabled);
        }
    }
}
