/*
 * Follows a new install from the first consent through login, the verification dialog and the
 * upload screen, to the review result arriving over the user websocket and the route gate opening.
 * The steps depend on each other through the session manager, the server's log, the verification
 * dialog's title and the picture selector's global config, so they must run in this order.
 * dialogTitle reads the title of the StudentVerifyDialog that currently has a view, or null when
 * none does.
 */
package com.pritario.xiaoqi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;
import androidx.fragment.app.Fragment;
import app.route.RouterKtKt;
import com.luck.picture.lib.config.SelectorProviders;
import com.luck.picture.lib.entity.LocalMedia;
import com.pritario.xiaoqi.login.SessionManager;
import com.pritario.xiaoqi.main.MainActivity;
import com.pritario.xiaoqi.main.StudentVerifyActivity;
import com.pritario.xiaoqi.main.dialog.StudentVerifyDialog;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * On a fresh install: the verification dialog opens the verify screen, its images are uploaded and
 * submitted, the review's user_check_status arrives over the user websocket, and the route gate
 * opens.
 */
public class StudentVerifyTest extends AppTestBase {

    private static String dialogTitle(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // Fragments without a view yet are skipped so requireView cannot throw.
            if (f instanceof StudentVerifyDialog && f.getView() != null) {
                return ((TextView) f.requireView().findViewById(R.id.tv_student_verify_title)).getText().toString();
            }
        }
        return null;
    }

    @Test
    public void submittedImagesAreReviewedAndTheGateOpens() throws Exception {
        // a fresh install: the consent starts the websockets before there is a token, so the server refuses them
        com.pritario.xiaoqi.splash.SplashActivity splash = org.robolectric.Robolectric.buildActivity(com.pritario.xiaoqi.splash.SplashActivity.class).setup().get();
        // Once any fragment is attached, the first one is the consent dialog.
        waitUntil("consent", () -> splash.getSupportFragmentManager().getFragments().size() > 0);
        splash.getSupportFragmentManager().getFragments().get(0).requireView().findViewById(R.id.tv_confirm).performClick();
        // Before login, the user websocket is refused for lacking a token; the log line proves the
        // refusal happened.
        waitUntil("refused without a token", () -> server.log().contains("WS /ws/user/ -> refused: unknown or expired token"));
        MainActivity main = loginToMain("13800000071");
        String uid = SessionManager.Companion.getInstance().getUserId();
        waitUntil("the heartbeat reconnects with the token", () -> {
            // Each poll advances the main looper ten seconds so the heartbeat can reconnect, now
            // with the login token.
            org.robolectric.shadows.ShadowLooper.idleMainLooper(10, java.util.concurrent.TimeUnit.SECONDS);
            return server.log().contains("WS /ws/user/ user " + uid + " connected");
        });
        // The unverified user sees the verification prompt as the dialog's title.
        waitUntil("dialog", () -> "校园身份认证".equals(dialogTitle(main)));

        // A gated route opened while unverified must show a toast and record no lost route.
        RouterKtKt.navigateByPath("/lose/main/activity");
        waitUntil("toast", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("请先完成学生认证再解锁别的功能吧！", ShadowToast.getTextOfLatestToast());
        assertTrue(lostRoutes.isEmpty());

        // Clicks the button on every attached StudentVerifyDialog.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof StudentVerifyDialog) f.requireView().findViewById(R.id.ll_student_verify_btn).performClick();
        }
        StudentVerifyActivity verify = startNext(StudentVerifyActivity.class);
        // Submit stays disabled until an image is chosen.
        assertFalse(verify.findViewById(R.id.tv_activity_student_verify_btn).isEnabled());
        // Tapping the first image slot sets up the picture selector; the test then delivers a pick
        // by calling its onResultCallListener directly.
        verify.findViewById(R.id.iv_activity_student_verify_img1).performClick();
        File card = new File(app().getCacheDir(), "card.png");
        // A tiny file beginning with the PNG signature serves as the card image.
        try (FileOutputStream out = new FileOutputStream(card)) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        }
        LocalMedia media = new LocalMedia();
        media.setPath(card.getAbsolutePath());
        ArrayList<LocalMedia> picked = new ArrayList<>();
        picked.add(media);
        SelectorProviders.getInstance().getSelectorConfig().onResultCallListener.onResult(picked);
        // One picked image is enough to enable submit.
        assertTrue(verify.findViewById(R.id.tv_activity_student_verify_btn).isEnabled());

        verify.findViewById(R.id.tv_activity_student_verify_btn).performClick();
        // The screen finishes once the images are uploaded and submitted.
        waitUntil("submitted", verify::isFinishing);
        assertEquals("提交审核成功!", ShadowToast.getTextOfLatestToast());

        // The review result pushed over the websocket switches the dialog's title to the success
        // text.
        waitUntil("approval over the websocket", () -> "身份认证成功".equals(dialogTitle(main)));
        // Waits for the session to report activation before trying the gated route again.
        waitUntil("account refetched", () -> SessionManager.Companion.getInstance().isActivated());
        RouterKtKt.navigateByPath("/lose/main/activity");
        // The same route now starts LoseMainActivity.
        startNext(com.pritario.xiaoqi.lose.LoseMainActivity.class);
    }
}
