package com.pritario.xiaoqi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.netease.nimlib.local.ImStore;
import com.netease.yunxin.kit.chatkit.ui.normal.page.ChatP2PActivity;
import com.pritario.xiaoqi.base.BaseEvent;
import com.pritario.xiaoqi.base.RedirectionActivity;
import com.pritario.xiaoqi.main.MainActivity;
import com.pritario.xiaoqi.personal.UserDetailActivity;
import com.pritario.xiaoqi.widget.maintab.TabChatView;
import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;

/** The chat tab's rows and the chat route open the chat page; its text reaches the peer. */
public class ChatPageTest extends AppTestBase {
    /**
     * Waits first for a RecyclerView to appear under the chat container, then for exactly one row,
     * so callers must set up a single conversation.
     */
    static RecyclerView chatList(MainActivity main) {
        waitUntil("list", () -> find(main.findViewById(R.id.flChatContainer), RecyclerView.class) != null);
        RecyclerView list = find(main.findViewById(R.id.flChatContainer), RecyclerView.class);
        waitUntil("row", () -> list.getChildCount() == 1);
        return list;
    }

    /**
     * Joins every TextView's text in the row, each followed by '|', so "|1|" matches a view
     * showing exactly 1.
     */
    static String text(View row) {
        StringBuilder shown = new StringBuilder();
        ChatTabTest.collectText(row, shown);
        return shown.toString();
    }

    /** The view under root showing exactly this text. */
    static TextView labelled(View root, String label) {
        // contentEquals compares the text as a CharSequence, so styled text still matches. The
        // search is depth-first and returns the first hit.
        if (root instanceof TextView && label.contentEquals(((TextView) root).getText())) return (TextView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = labelled(((ViewGroup) root).getChildAt(i), label);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void aRowOpensTheChatPageAndTheTextSentShowsUnreadInThePeersList() throws Exception {
        String peerPhone = "13800000612";
        String peer = ImSessionTest.userId(peerPhone);
        app().initSdks();
        MainActivity main = loginToMain("13800000613");
        String me = ImSessionTest.me();
        // The message is injected only after the IM account equals this user, so it lands in the
        // live session.
        waitUntil("IM session", () -> me.equals(ImStore.get().getAccount()));
        ImStore.get().send(peer, me, "晚上自习吗", null);

        MainScreenTest.tap(main, TabChatView.class);
        chatList(main).getChildAt(0).performClick();
        ChatP2PActivity chat = startNext(ChatP2PActivity.class);
        View page = chat.getWindow().getDecorView();
        RecyclerView messages = find(page, RecyclerView.class);
        // The injected message has to be the only row before the reply is typed, so the reply
        // becomes row 1.
        waitUntil("message", () -> messages.getChildCount() == 1 && text(messages.getChildAt(0)).contains("晚上自习吗"));
        find(page, EditText.class).setText("好的");
        // The send button is found by its label.
        labelled(page, "发送").performClick();
        waitUntil("sent", () -> messages.getChildCount() == 2 && text(messages.getChildAt(1)).contains("好的"));

        // the peer signs in on this device and finds it unread
        EventBus.getDefault().post(new BaseEvent("event_logout"));
        // The logout event has to clear the IM account before the peer logs in, or the peer's
        // session check could see the old account.
        waitUntil("IM logout", () -> ImStore.get().getAccount() == null);
        MainActivity peerMain = loginToMain(peerPhone);
        waitUntil("peer's IM session", () -> peer.equals(ImStore.get().getAccount()));
        MainScreenTest.tap(peerMain, TabChatView.class);
        String row = text(chatList(peerMain).getChildAt(0));
        // The peer's row must show the reply and an unread count of exactly 1.
        assertTrue(row, row.contains("好的") && row.contains("|1|"));
        assertEquals("1", ((TextView) peerMain.findViewById(R.id.tv_tab_chat_red)).getText().toString());
    }

    @Test
    public void theChatRouteOpensThePageWhoseTitleOpensTheUserPage() {
        String peer = ImSessionTest.userId("13800000614");
        app().initSdks();
        logIn("13800000615");
        // Drops the starts left over from the login, so that startNext below reads the intent the
        // deep link fires.
        shadowOf(app()).clearNextStartedActivities();

        // The chat route is encoded into the url parameter so that its own ? and = survive inside
        // the redirection link.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("xqi://redirection?url="
                + Uri.encode("xqi://chat/detail/activity?chat_account_id=" + peer)));
        Robolectric.buildActivity(RedirectionActivity.class, link).setup();
        ChatP2PActivity chat = startNext(ChatP2PActivity.class);
        // An empty list means ARouter found a screen for the chat route.
        assertEquals(lostRoutes.toString(), 0, lostRoutes.size());

        // The title label's digits match the last four of the peer's phone.
        labelled(chat.getWindow().getDecorView(), "用户0614").performClick();
        Intent user = shadowOf(chat).getNextStartedActivity();
        assertEquals(UserDetailActivity.class.getName(), user.getComponent().getClassName());
        // The user page gets the peer's account id in the contact_accountId extra.
        assertEquals(peer, user.getStringExtra("contact_accountId"));
    }
}
