/*
 * Ties the IM session to the app's login and checks the chat tab badge. Tests post the logout and
 * account update events on the EventBus as the app would, then poll ImStore until its account
 * matches the SessionManager user id or becomes null. The IM SDK must be set up through initSdks
 * before login for the session to start. The badge test sends a message from a peer straight into
 * ImStore and then opens that chat.
 */
package com.pritario.xiaoqi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import com.netease.nimlib.local.ImStore;
import com.netease.yunxin.kit.chatkit.ui.normal.page.ChatP2PActivity;
import com.pritario.xiaoqi.base.BaseEvent;
import com.pritario.xiaoqi.login.SessionManager;
import com.pritario.xiaoqi.main.MainActivity;
import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The IM session follows the app's account; the chat tab's badge follows the unread count. */
public class ImSessionTest extends AppTestBase {
    /** The user id of another user, signed in over HTTP. */
    static String userId(String phone) {
        // Signs the phone in over HTTP without touching the app's session and reads base.user_id
        // from the account info.
        return call("GET", "/api/v1/accounts/myself_info/", signIn(phone), null)
                .getAsJsonObject("base").get("user_id").getAsString();
    }

    static String me() {
        return SessionManager.Companion.getInstance().getUserId();
    }

    @Test
    public void loginStartsTheSessionAndLogoutEndsItUntilTheNextLogin() {
        app().initSdks();
        logIn("13800000651");
        String first = me();
        // The IM account becomes the app user's id once login completes, which happens
        // asynchronously.
        waitUntil("IM session", () -> first.equals(ImStore.get().getAccount()));

        EventBus.getDefault().post(new BaseEvent("event_logout"));
        waitUntil("IM logout", () -> ImStore.get().getAccount() == null);

        logIn("13800000652");
        String second = me();
        // The two phones must give different users, so the second wait shows the session moved to
        // the new account.
        assertNotEquals(first, second);
        waitUntil("IM session of the new user", () -> second.equals(ImStore.get().getAccount()));
    }

    @Test
    public void aStaleImTokenIsRefused() {
        app().initSdks();
        logIn("13800000655");
        waitUntil("IM session", () -> me().equals(ImStore.get().getAccount()));
        EventBus.getDefault().post(new BaseEvent("event_logout"));
        waitUntil("IM logout", () -> ImStore.get().getAccount() == null);

        // The token is replaced in the saved account, and the update event then makes the app try
        // to log in to IM with it.
        SessionManager.Companion.getInstance().getAccount().token_info.setIm_token("stale");
        EventBus.getDefault().post(new BaseEvent("event_update_user_account"));
        // The refusal toast carries ImStore's bad token code, and no IM account is left.
        waitUntil("refusal shown", () -> ("IM 登录失败 " + ImStore.CODE_BAD_TOKEN).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(ImStore.get().getAccount());
    }

    @Test
    public void badgeFollowsANewMessageAndClearsWhenRead() {
        // The peer is created before the SDK is set up and the app logs in, so it exists as a user
        // to send from.
        String peer = userId("13800000654");
        app().initSdks();
        MainActivity main = loginToMain("13800000653");
        waitUntil("IM session", () -> me().equals(ImStore.get().getAccount()));
        TextView badge = main.findViewById(R.id.tv_tab_chat_red);
        assertEquals(View.GONE, badge.getVisibility());

        ImStore.get().send(peer, me(), "在吗", null);
        // One incoming message shows the badge with the count 1.
        waitUntil("badge", () -> badge.getVisibility() == View.VISIBLE && "1".contentEquals(badge.getText()));

        // Opening the chat with that peer marks its messages read, so the badge goes back to GONE.
        Robolectric.buildActivity(ChatP2PActivity.class, new Intent().putExtra("chat_account_id", peer)).setup();
        waitUntil("badge cleared", () -> badge.getVisibility() == View.GONE);
    }
}
