/*
 * Drives LoginActivity's SMS login through its own views under Robolectric, checking the resulting
 * session in SessionManager. requestCode ticks the agreement, types a phone number, taps the login
 * button and waits until the container holds LoginSmsFragment. enterCode then types the code. The
 * tests cover three cases: a correct code finishes the activity and fills the session, a wrong
 * code keeps the activity open with the server's toast, and the button stays disabled until the
 * agreement is ticked and the number has eleven digits.
 */
package com.pritario.xiaoqi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import androidx.fragment.app.Fragment;
import com.pritario.xiaoqi.login.LoginActivity;
import com.pritario.xiaoqi.login.LoginSmsFragment;
import com.pritario.xiaoqi.login.SessionManager;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** SMS login through LoginPhoneFragment and LoginSmsFragment against the backend stand-in. */
public class LoginTest extends AppTestBase {
    static final String PHONE = "13800000004";

    /**
     * Returns the fragment now in fl_login_container, or null if there is none, so callers can
     * tell which login step is showing.
     */
    private static Fragment step(LoginActivity login) {
        return login.getSupportFragmentManager().findFragmentById(R.id.fl_login_container);
    }

    /** Ticks the agreement, enters the phone and asks for a code; returns the code step. */
    static LoginSmsFragment requestCode(LoginActivity login, String phone) {
        login.findViewById(R.id.iv_fragment_login_agree).performClick();
        ((EditText) login.findViewById(R.id.et_fragment_login_phone)).setText(phone);
        // Checking that the button is enabled before clicking makes a refused number fail here,
        // rather than as a timeout at the wait below.
        assertTrue(login.findViewById(R.id.bt_fragment_login_login).isEnabled());
        login.findViewById(R.id.bt_fragment_login_login).performClick();
        // The code step appears only after the code is requested, so the test waits on the
        // container's fragment type instead of checking right after the click.
        waitUntil("code step", () -> step(login) instanceof LoginSmsFragment);
        return (LoginSmsFragment) step(login);
    }

    /**
     * No submit tap follows: callers only type the code and then wait for the outcome, so the code
     * field is expected to act on the text change alone.
     */
    static void enterCode(LoginActivity login, String code) {
        ((EditText) login.findViewById(R.id.mEditText)).setText(code);
    }

    @Test
    public void smsLoginSavesSessionAndLeavesLogin() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        requestCode(login, PHONE);
        // The prompt on the code step ends with the number the code was sent to.
        assertEquals("已发送至 " + PHONE, ((android.widget.TextView) login.findViewById(R.id.tv_login_content)).getText().toString());

        // smsCode returns the code issued for this number, so this is the correct code.
        enterCode(login, smsCode(PHONE));
        // A successful login finishes LoginActivity, so isFinishing marks the end of the flow.
        waitUntil("logged in", login::isFinishing);
        SessionManager session = SessionManager.Companion.getInstance();
        assertTrue(session.isLoggedIn());
        assertFalse(session.getAccessToken().isEmpty());
        // The expected nickname ends with the phone's last four digits, which are 0004 for this
        // number.
        assertEquals("用户0004", session.getAccount().profile.getNickname());
    }

    @Test
    public void wrongCodeShowsTheServerMessageAndStays() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        requestCode(login, PHONE);
        String code = smsCode(PHONE);
        // Picks a code that differs from the issued one: if the real code is 0000 the test sends
        // 1111, otherwise it sends 0000.
        enterCode(login, code.equals("0000") ? "1111" : "0000");
        waitUntil("error toast", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertFalse(SessionManager.Companion.getInstance().isLoggedIn());
    }

    @Test
    public void phoneOfWrongLengthOrUntickedAgreementIsRefused() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_fragment_login_phone)).setText(PHONE);
        // The number is valid here, so only the unticked agreement can be keeping the button
        // disabled.
        assertFalse("agreement not ticked", login.findViewById(R.id.bt_fragment_login_login).isEnabled());
        login.findViewById(R.id.iv_fragment_login_agree).performClick();
        ((EditText) login.findViewById(R.id.et_fragment_login_phone)).setText("1380000000");
        // Ten digits keep the button disabled, and the eleven-digit PHONE below enables it again.
        assertFalse("10 digits", login.findViewById(R.id.bt_fragment_login_login).isEnabled());
        ((EditText) login.findViewById(R.id.et_fragment_login_phone)).setText(PHONE);
        assertTrue(login.findViewById(R.id.bt_fragment_login_login).isEnabled());
    }
}
