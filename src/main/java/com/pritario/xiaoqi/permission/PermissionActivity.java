/*
 * Runs a permission request through a short-lived activity and returns the results to a static
 * callback, then closes. Callers must store the callback with setResultCallback before starting
 * the activity and pass the permission names as a string array extra. The callback is delivered
 * once, and finish clears it, so every later request needs the callback set again.
 */
package com.pritario.xiaoqi.permission;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.pritario.xiaoqi.utils.ImmersiveUtils;

@RequiresApi(api = Build.VERSION_CODES.M)
public final class PermissionActivity extends Activity {

  interface PermissionResultCallback {

    void onResult(@NonNull String[] permissions, @NonNull int[] grantResults);
  }

  /**
   * Shared by every instance; set before launch and reset to null in finish.
   */
  private static PermissionResultCallback callback;

  @Override
  public void finish() {
    super.finish();
    overridePendingTransition(0, 0);
    callback = null;
  }

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    // Passing 0 for both animations turns off the open transition, matching the one turned off in
    // finish.
    overridePendingTransition(0, 0);

    ImmersiveUtils.enableImmersive(this);
    ImmersiveUtils.setStatusBarTransparent(this);
    ImmersiveUtils.setStatusBarColor(this, Color.BLACK);
    super.onCreate(savedInstanceState);

    Intent intent = getIntent();
    String[] permissions = intent.getStringArrayExtra("KEY_INPUT_PERMISSIONS");
    // With no callback or no permission list there is nothing to request or report, so the
    // activity closes at once.
    if (callback == null || permissions == null) {
      finish();
    } else {
      requestPermissions(permissions, 1);
    }
  }

  @Override
  public void onRequestPermissionsResult(
          int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    PermissionResultCallback currentCallback = callback;
    if (currentCallback != null) {
      currentCallback.onResult(permissions, grantResults);
    }
    // Closes after delivering, which also drops the callback.
    finish();
  }

  public static void setResultCallback(PermissionResultCallback callback) {
    PermissionActivity.callback = callback;
  }
}
