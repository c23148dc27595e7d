/*
 * Checks how the IM chat pages look and act with the app's settings. Messages are injected through
 * ImStore between the logged-in account and a peer, then ChatP2PActivity is opened for the peer
 * and its views are read. One test checks the post card built from a type 1002 custom message and
 * that tapping it opens the linked route; the other checks the chat list label, the hidden read
 * receipt, the input's extra actions and the long-press menu.
 */
package com.pritario.xiaoqi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.netease.nimlib.local.ImStore;
import com.netease.yunxin.kit.chatkit.ui.normal.page.ChatP2PActivity;
import com.pritario.xiaoqi.main.MainActivity;
import com.pritario.xiaoqi.main.StudentVerifyActivity;
import com.pritario.xiaoqi.widget.maintab.TabChatView;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** A post card in the chat shows its fields and opens its link; ChatUiSetup shapes the pages. */
public class CustomPostTest extends AppTestBase {
    private ChatP2PActivity chatWith(String peer) {
        // The chat page is opened for the peer through the chat_account_id extra.
        return Robolectric.buildActivity(ChatP2PActivity.class, new Intent().putExtra("chat_account_id", peer)).setup().get();
    }

    @Test
    public void aPostCardShowsItsFieldsAndItsTapOpensTheLink() {
        String peer = ImSessionTest.userId("13800000661");
        app().initSdks();
        logIn("13800000662");
        // The IM account must match the logged-in user before messages are injected.
        waitUntil("IM session", () -> ImSessionTest.me().equals(ImStore.get().getAccount()));
        // A custom type 1002 payload; its empty pic_url is why the card's image is hidden.
        ImStore.get().send(peer, ImSessionTest.me(), null, "{\"type\":1002,\"data\":{\"title\":\"九成新台灯\",\"pic_url\":\"\","
                + "\"label\":\"闲置\",\"content_type\":\"market\",\"url_schema\":\"xqi://verify/activity\",\"main_body\":\"宿舍自提\"}}");

        RecyclerView messages = find(chatWith(peer).getWindow().getDecorView(), RecyclerView.class);
        // The only message is the card, so the first child is it.
        waitUntil("card", () -> messages.getChildCount() == 1);
        View card = messages.getChildAt(0);
        assertEquals("九成新台灯", ((TextView) card.findViewById(R.id.tv_im_post_title)).getText().toString());
        assertEquals("宿舍自提", ((TextView) card.findViewById(R.id.tv_im_post_content)).getText().toString());
        assertEquals("闲置", ((TextView) card.findViewById(R.id.tv_im_post_label)).getText().toString());
        assertEquals(View.GONE, card.findViewById(R.id.iv_im_post_img).getVisibility());

        // Cleared so startNext sees only the start caused by the card's tap.
        shadowOf(app()).clearNextStartedActivities();
        // the holder listens on the message container that holds the card
        ((View) card.findViewById(R.id.tv_im_post_title).getParent().getParent()).performClick();
        // The card's url_schema route leads to StudentVerifyActivity.
        startNext(StudentVerifyActivity.class);
    }

    @Test
    public void theAppsOptionsShapeTheChatPages() throws Exception {
        String peer = ImSessionTest.userId("13800000663");
        app().initSdks();
        MainActivity main = loginToMain("13800000664");
        waitUntil("IM session", () -> ImSessionTest.me().equals(ImStore.get().getAccount()));
        // A plain text message between the two accounts, giving both the chat list and the chat
        // page one entry.
        ImStore.get().send(ImSessionTest.me(), peer, "我先到了", null);

        MainScreenTest.tap(main, TabChatView.class);
        ChatPageTest.chatList(main);
        assertNotNull(ChatPageTest.labelled(main.findViewById(R.id.flChatContainer), "所有消息"));

        View page = chatWith(peer).getWindow().getDecorView();
        RecyclerView messages = find(page, RecyclerView.class);
        waitUntil("message", () -> messages.getChildCount() == 1);
        // The unread label of the sent message must stay hidden.
        assertEquals("no read receipt", View.GONE, labelled(messages.getChildAt(0), "未读").getVisibility());

        // The plus button opens the actions panel: album and camera are offered; location,
        // audio/video call and file are not.
        ChatPageTest.labelled(page, "＋").performClick();
        assertEquals(View.VISIBLE, ((View) ChatPageTest.labelled(page, "相册").getParent()).getVisibility());
        assertNotNull(ChatPageTest.labelled(page, "拍摄"));
        assertNull(ChatPageTest.labelled(page, "位置"));
        assertNull(ChatPageTest.labelled(page, "音视频通话"));
        assertNull(ChatPageTest.labelled(page, "文件"));

        messages.getChildAt(0).performLongClick();
        ListView menu = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // The long-press menu has exactly two entries, copy and delete; tapping the second removes
        // the message from the page.
        assertEquals(2, menu.getCount());
        assertEquals("复制", menu.getItemAtPosition(0));
        assertEquals("删除", menu.getItemAtPosition(1));
        shadowOf(menu).performItemClick(1);
        waitUntil("deleted", () -> messages.getChildCount() == 0);
    }

    private static TextView labelled(View root, String label) {
        return ChatPageTest.labelled(root, label);
    }
}
