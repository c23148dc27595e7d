/*
 * Walks the app from a cold start to its main screen and saves a PNG at each step. The splash
 * screen's consent dialog is confirmed. The login screen then asks the test backend for a code,
 * which is read back from that server's log, and the main activity's tabs are opened one by one.
 * Each screen is taken with startNext from the intent the screen before it fired, so the steps
 * must run in this order.
 */
package com.pritario.xiaoqi;

import android.widget.EditText;
import com.pritario.xiaoqi.dialog.UserAgreementDeniedDialog;
import com.pritario.xiaoqi.login.LoginActivity;
import com.pritario.xiaoqi.login.SessionManager;
import com.pritario.xiaoqi.splash.SplashActivity;
import androidx.fragment.app.DialogFragment;
import com.pritario.xiaoqi.main.MainActivity;
import com.pritario.xiaoqi.widget.maintab.BaseTabView;
import com.pritario.xiaoqi.widget.maintab.TabChatView;
import com.pritario.xiaoqi.widget.maintab.TabDiscoverView;
import com.pritario.xiaoqi.widget.maintab.TabMineView;
import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The app's start under Robolectric, its host here: XQiApp boots from the manifest with the
 * backend stand-in up, SplashActivity asks for the privacy consent, the user logs in with the
 * code the stand-in's log shows, and the main screen opens on its tabs. Each screen is saved
 * under target/screens/.
 * Run: mvn -B test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
public class AppStart extends AppTestBase {
    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        // setup() creates, starts and resumes the splash activity, so the dialog it shows can be
        // waited for on the main looper.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitUntil("privacy dialog", () -> splash.getSupportFragmentManager()
                .findFragmentByTag(UserAgreementDeniedDialog.class.getSimpleName()) != null);
        DialogFragment consent = (DialogFragment) splash.getSupportFragmentManager()
                .findFragmentByTag(UserAgreementDeniedDialog.class.getSimpleName());
        // The dialog draws in its own window, so its decor view is captured rather than the
        // activity's.
        screenshot(consent.requireDialog().getWindow().getDecorView(), "01-privacy-consent");
        // Confirming makes the splash finish, and the finish is what the wait below watches for.
        consent.requireView().findViewById(R.id.tv_confirm).performClick();
        waitUntil("splash done", splash::isFinishing);

        // startNext fails unless the intent the splash fired names LoginActivity.
        LoginActivity login = startNext(LoginActivity.class);
        login.findViewById(R.id.iv_fragment_login_agree).performClick();
        ((EditText) login.findViewById(R.id.et_fragment_login_phone)).setText("13800138000");
        screenshot(login, "02-login-phone");
        // The code field mEditText only exists once the code request has gone out, which is why
        // the wait below checks for it.
        login.findViewById(R.id.bt_fragment_login_login).performClick();
        waitUntil("code sent", () -> login.findViewById(R.id.mEditText) != null);
        // smsCode takes the newest "sms code for <phone>: " line in the server log, so it has to
        // run after the request.
        String code = smsCode("13800138000");
        System.out.println("AppStart: code from the stand-in's log: " + code);
        screenshot(login, "03-login-code");
        ((EditText) login.findViewById(R.id.mEditText)).setText(code);
        // No button is pressed: filling in the code is enough for the login screen to finish.
        waitUntil("logged in", login::isFinishing);
        System.out.println("AppStart: logged in as user " + SessionManager.Companion.getInstance().getUserId());

        MainActivity main = startNext(MainActivity.class);
        // The condition already holds, so this only idles the main looper once before the
        // screenshot.
        waitUntil("main screen", () -> true);
        screenshot(main, "04-main-circle");
        // tabs and names are parallel by index: at i = 0 the discover tab is tapped and saved as
        // 05-main-home.
        Class<?>[] tabs = {TabDiscoverView.class, TabChatView.class, TabMineView.class};
        String[] names = {"05-main-home", "06-main-chat", "07-main-mine"};
        for (int i = 0; i < tabs.length; i++) {
            MainScreenTest.tap(main, (Class<? extends BaseTabView>) tabs[i]);
            screenshot(main, names[i]);
        }
    }
}
