package com.pritario.xiaoqi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Environment;
import com.pritario.xiaoqi.main.CheckUpgradeDialog;
import com.pritario.xiaoqi.main.MainActivity;
import com.pritario.xiaoqi.main.bean.CheckUpgradeBean;
import com.pritario.xiaoqi.main.contract.MainPresenter;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;

/** The upgrade check and its dialog's download (nothing in the app opens them yet). */
public class UpgradeTest extends AppTestBase {
    @Test
    public void checkAnswersForTheAppsVersionAndTheDialogDownloadsThePackage() {
        MainActivity main = loginToMain("13800001431");
        List<CheckUpgradeBean> answers = new ArrayList<>();
        new MainPresenter(answers::add).checkUpgrade();
        waitUntil("upgrade answer", () -> !answers.isEmpty());
        CheckUpgradeBean bean = answers.get(0);
        assertFalse("1.0.0 is the release", bean.is_show());
        new MainPresenter(answers::add).reportVisit();
        waitUntil("visit", () -> server.log().stream().anyMatch(l -> l.endsWith(" visit 1")));

        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        CheckUpgradeDialog.Companion.newInstance(bean).show(main.getSupportFragmentManager(), "upgrade");
        waitUntil("dialog", () -> main.getSupportFragmentManager().findFragmentByTag("upgrade") != null
                && main.getSupportFragmentManager().findFragmentByTag("upgrade").getView() != null);
        main.getSupportFragmentManager().findFragmentByTag("upgrade").requireView().findViewById(R.id.tv_dialog_check_upgrade_btn).performClick();
        File apk = new File(main.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), new File(bean.getUpdate_url()).getName());
        waitUntil("package downloaded", () -> apk.length() > 0);
        assertEquals(new File(bean.getUpdate_url()).getName(), apk.getName());
    }
}
