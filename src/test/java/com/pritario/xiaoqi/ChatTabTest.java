/*
 * Seeds the IM store with a named sender and two messages before login. It then checks that the
 * chat tab's badge shows 2 and that the tab lists one conversation row with the sender's name and
 * the latest message. collectText joins a view tree's texts for the check.
 */
package com.pritario.xiaoqi;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;
import com.netease.nimlib.local.ImStore;
import com.pritario.xiaoqi.main.MainActivity;
import com.pritario.xiaoqi.widget.maintab.TabChatView;
import org.junit.Test;

/** The chat tab lists the conversations of the IM stand-in, with the unread count on the tab. */
public class ChatTabTest extends AppTestBase {
    @Test
    public void conversationsListedAndUnreadCountOnTab() throws Exception {
        String me = ImSessionTest.userId("13800000611");
        // The display name registered here is what the row is expected to show.
        ImStore.get().registerAccount("10900", "im_10900", "同学甲");
        ImStore.get().send("10900", me, "明天一起去图书馆吗", null);
        // Two messages from one sender make one conversation with 2 unread, which the badge and
        // the single-row wait rely on.
        ImStore.get().send("10900", me, "八点见", null);
        app().initSdks();
        MainActivity main = loginToMain("13800000611");
        // The badge is checked before the tab opens, so the count is there from login.
        assertEquals("2", ((TextView) main.findViewById(R.id.tv_tab_chat_red)).getText().toString());

        MainScreenTest.tap(main, TabChatView.class);
        waitUntil("list", () -> find(main.findViewById(R.id.flChatContainer), androidx.recyclerview.widget.RecyclerView.class) != null);
        androidx.recyclerview.widget.RecyclerView list = find(main.findViewById(R.id.flChatContainer), androidx.recyclerview.widget.RecyclerView.class);
        waitUntil("row", () -> list.getChildCount() == 1);
        StringBuilder shown = new StringBuilder();
        collectText(list.getChildAt(0), shown);
        assertEquals(true, shown.toString().contains("同学甲") && shown.toString().contains("八点见"));
    }

    /**
     * Depth-first, each TextView adds its text and '|'. For example, a row showing a name and a
     * message gives "name|message|".
     */
    static void collectText(android.view.View v, StringBuilder out) {
        if (v instanceof TextView) out.append(((TextView) v).getText()).append('|');
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) collectText(((android.view.ViewGroup) v).getChildAt(i), out);
        }
    }
}
