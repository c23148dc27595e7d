/*
 * Calls MainPresenter directly with a collecting callback to check for an upgrade and to report a
 * visit, then shows CheckUpgradeDialog by hand under a tag. A forced dialog must survive a refused
 * storage permission and a rotation with its own text. After permissions are granted, a regular
 * dialog downloads the package named by the update URL into the app's external Downloads
 * directory. dialogView waits until the tagged dialog has a view and returns it.
 */
package com.pritario.xiaoqi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;
import androidx.fragment.app.FragmentActivity;
import com.pritario.xiaoqi.main.CheckUpgradeDialog;
import com.pritario.xiaoqi.main.MainActivity;
import com.pritario.xiaoqi.main.bean.CheckUpgradeBean;
import com.pritario.xiaoqi.main.contract.MainPresenter;
import com.pritario.xiaoqi.permission.PermissionActivity;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import permission.Permission;

/** The upgrade check and its dialog's download (nothing in the app opens them yet). */
public class UpgradeTest extends AppTestBase {
    @Test
    public void checkAnswersForTheAppsVersionAndTheDialogDownloadsThePackage() {
        MainActivity main = loginToMain("13800001431");
        List<CheckUpgradeBean> answers = new ArrayList<>();
        // The presenter takes a callback, and answers::add collects each answer so the test can
        // wait for the first.
        new MainPresenter(answers::add).checkUpgrade();
        waitUntil("upgrade answer", () -> !answers.isEmpty());
        CheckUpgradeBean bean = answers.get(0);
        assertFalse("1.0.0 is the release", bean.is_show());
        new MainPresenter(answers::add).reportVisit();
        // The visit shows in the server log as a line ending in " visit 1".
        waitUntil("visit", () -> server.log().stream().anyMatch(l -> l.endsWith(" visit 1")));

        // a forced upgrade stays up while storage is refused, and comes back with its own text after
        // a rotation, though another upgrade dialog has been made since
        CheckUpgradeDialog.Companion.newInstance(new CheckUpgradeBean(true, true, "必须升级", bean.getUpdate_url()))
                .show(main.getSupportFragmentManager(), "forced");
        // Pressing the forced dialog's button asks for storage through PermissionActivity.
        dialogView(main, "forced").findViewById(R.id.tv_dialog_check_upgrade_btn).performClick();
        // Both storage permissions are denied, with request code 1.
        startNext(PermissionActivity.class).onRequestPermissionsResult(1, Permission.STORAGE,
                new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        // Lets the denial's posted work run before checking the dialog.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertNotNull("still up", main.getSupportFragmentManager().findFragmentByTag("forced"));
        CheckUpgradeDialog.Companion.newInstance(bean);
        // afterRotation hands over the recreated activity, where the dialog is looked up again by
        // its tag.
        afterRotation(main, rotated -> assertEquals("必须升级",
                ((TextView) dialogView(rotated, "forced").findViewById(R.id.tv_dialog_check_upgrade)).getText().toString()));

        // Granting both storage permissions first lets the download start.
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        CheckUpgradeDialog.Companion.newInstance(bean).show(main.getSupportFragmentManager(), "upgrade");
        dialogView(main, "upgrade").findViewById(R.id.tv_dialog_check_upgrade_btn).performClick();
        // The package is expected under the last path segment of the update URL.
        File apk = new File(main.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), new File(bean.getUpdate_url()).getName());
        // A nonzero length shows that bytes arrived.
        waitUntil("package downloaded", () -> apk.length() > 0);
        assertEquals(new File(bean.getUpdate_url()).getName(), apk.getName());
    }

    /** The view of the dialog shown under tag, once it has one. */
    private static View dialogView(FragmentActivity activity, String tag) {
        // Checks both the fragment and its view, since a fragment can be attached before its view
        // exists and requireView would throw then.
        waitUntil(tag, () -> activity.getSupportFragmentManager().findFragmentByTag(tag) != null
                && activity.getSupportFragmentManager().findFragmentByTag(tag).getView() != null);
        return activity.getSupportFragmentManager().findFragmentByTag(tag).requireView();
    }
}
