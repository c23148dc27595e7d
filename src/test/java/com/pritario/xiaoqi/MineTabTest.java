/*
 * Checks the mine tab against data made on the server: a post and a follower are created over
 * HTTP, and then the tab's fan count, red dot, entry routes and own-post list are read back. The
 * follow comes from a second account and raises the fans count to one with a red dot. Tapping the
 * fans entry must clear the count on the server and hide the dot.
 */
package com.pritario.xiaoqi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.pritario.xiaoqi.login.SessionManager;
import com.pritario.xiaoqi.main.MainActivity;
import com.pritario.xiaoqi.widget.maintab.TabMineView;
import org.junit.Test;

/** The mine tab's header and counts, clearing a count, its routes, and the user's posts. */
public class MineTabTest extends AppTestBase {
    /**
     * Assumes the view exists; a missing id throws.
     */
    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    @Test
    public void countsClearAndEntriesOpenAndPostsShow() throws Exception {
        String token = signIn("13800000091");
        verifyStudent(token);
        call("POST", "/api/v1/feed/create/", token, "{\"content\":\"第一条动态\",\"feed_from\":\"base\",\"show_type\":0}");
        MainActivity main = loginToMain("13800000091");
        SessionManager session = SessionManager.Companion.getInstance();
        // The follow is made after login because it needs the session's user id.
        call("POST", "/api/v1/relation/follow/", signIn("13800000092"), "{\"to_user_id\":\"" + session.getUserId() + "\"}");

        MainScreenTest.tap(main, TabMineView.class);
        waitUntil("counts", () -> "1".equals(text(main, R.id.tv_mine_fans)));
        assertEquals(session.getAccount().getNickName(), text(main, R.id.tv_mine_nickname));
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_mine_fans_red).getVisibility());

        Thread.sleep(300); // the tab's other count loads land first, or a late one shows the dot again
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        main.findViewById(R.id.cl_mine_fans).performClick();
        waitUntil("cleared", () -> call("GET", "/api/v1/notify/user_home/count/", session.getAccessToken(), null)
                .getAsJsonObject("fans").get("red_count").getAsInt() == 0);
        waitUntil("dot hidden", () -> main.findViewById(R.id.tv_mine_fans_red).getVisibility() == View.GONE);
        // These taps only check routing; the assertion after them expects lostRoutes to be empty.
        main.findViewById(R.id.ll_mine_packet).performClick();
        main.findViewById(R.id.iv_mine_edit).performClick();
        main.findViewById(R.id.iv_mine_setting).performClick();
        assertEquals(java.util.Collections.emptyList(), lostRoutes);

        ((androidx.viewpager.widget.ViewPager) main.findViewById(R.id.view_pager)).setCurrentItem(1);
        RecyclerView feed = main.findViewById(R.id.rv_mine_child_feed);
        waitUntil("own posts", () -> feed.getAdapter() != null
                && !((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) feed.getAdapter()).getData().isEmpty());
        Object post = ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) feed.getAdapter()).getData().get(0);
        assertEquals("第一条动态", ((com.pritario.xiaoqi.circle.bean.CircleBean) post).getContent());
    }
}
