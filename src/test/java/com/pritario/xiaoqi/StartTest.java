/*
 * Drives SplashActivity through the privacy consent flow. The dialog helper looks up whichever
 * consent fragment is attached under one tag, the simple name of UserAgreementDeniedDialog, and
 * the tests tell the agreement dialog and the denied dialog apart by type. Agreeing stores
 * privacy_agree in MmkvStore and opens login. Cancelling swaps to the denied dialog: its back
 * returns to the agreement, and its exit finishes the splash with nothing started. With the flag
 * stored beforehand, setup alone finishes the splash and opens login without a dialog.
 */
package com.pritario.xiaoqi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import androidx.fragment.app.Fragment;
import com.pritario.xiaoqi.dialog.UserAgreementDeniedDialog;
import com.pritario.xiaoqi.dialog.UserAgreementDialog;
import com.pritario.xiaoqi.login.LoginActivity;
import com.pritario.xiaoqi.splash.SplashActivity;
import com.pritario.xiaoqi.utils.GlobalContext;
import org.junit.Test;
import org.robolectric.Robolectric;
import storage.MmkvStore;

/** App start and the splash with the privacy consent. */
public class StartTest extends AppTestBase {

    private Fragment dialog(SplashActivity splash) {
        return splash.getSupportFragmentManager().findFragmentByTag(UserAgreementDeniedDialog.class.getSimpleName());
    }

    @Test
    public void firstStartAsksConsentThenStartsSdksAndOpensLogin() {
        // The test application is the app's own XQiApp, and GlobalContext returns that same
        // instance.
        assertTrue(app() instanceof XQiApp);
        assertEquals(app(), GlobalContext.getApplication());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitUntil("agreement dialog", () -> dialog(splash) instanceof UserAgreementDialog);
        // No screen is started while consent is pending.
        assertNull(shadowOf(app()).getNextStartedActivity());

        dialog(splash).requireView().findViewById(R.id.tv_confirm).performClick();
        waitUntil("login opened", splash::isFinishing);
        // This is the flag that laterStartSkipsTheDialog stores up front.
        assertTrue(MmkvStore.INSTANCE.getBoolean("privacy_agree"));
        assertNotNull(startNext(LoginActivity.class));
    }

    @Test
    public void cancelShowsDeniedDialogAndBackShowsAgreementAgain() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitUntil("agreement dialog", () -> dialog(splash) instanceof UserAgreementDialog);
        dialog(splash).requireView().findViewById(R.id.tv_cancel).performClick();
        waitUntil("denied dialog", () -> dialog(splash) instanceof UserAgreementDeniedDialog);

        dialog(splash).requireView().findViewById(R.id.tv_back).performClick();
        waitUntil("agreement again", () -> dialog(splash) instanceof UserAgreementDialog);
        // Moving between the two dialogs stores no consent.
        assertFalse(MmkvStore.INSTANCE.getBoolean("privacy_agree"));

        dialog(splash).requireView().findViewById(R.id.tv_cancel).performClick();
        waitUntil("denied dialog", () -> dialog(splash) instanceof UserAgreementDeniedDialog);
        dialog(splash).requireView().findViewById(R.id.tv_exit).performClick();
        waitUntil("splash finished", splash::isFinishing);
        // Exit leaves without starting any screen.
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void laterStartSkipsTheDialog() {
        // The flag is stored before the splash is built, since the splash decides during setup.
        MmkvStore.INSTANCE.putValue("privacy_agree", true);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertNull(dialog(splash));
        // The splash finishes during setup itself, with no waiting.
        assertTrue(splash.isFinishing());
        assertNotNull(startNext(LoginActivity.class));
    }
}
