/*
 * Checks the circle tab on the main screen: an unverified student gets the visitor feed, which
 * loads a second page when scrolled to its end, and after verification plus an update event the
 * tab requests the verified world feed. A second test checks the notify badge's count and that it
 * opens the message center and clears after reading. Requests are counted by path prefix in the
 * shared server log, with a baseline taken before each action.
 */
package com.pritario.xiaoqi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.pritario.xiaoqi.base.BaseEvent;
import com.pritario.xiaoqi.circle.MessageCenterActivity;
import com.pritario.xiaoqi.circle.widget.CircleItemView;
import com.pritario.xiaoqi.main.MainActivity;
import java.util.ArrayList;
import java.util.List;
import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The circle tab lists the feed page by page and reloads when the verification changes; its way into the message center. */
public class CircleTabTest extends AppTestBase {
    private static long requests(String path) {
        // A prefix match, so the bare visitor path also counts its paged requests with a query.
        return server.log().stream().filter(l -> l.startsWith("GET " + path)).count();
    }

    @Test
    public void feedPagesOnScrollAndReloadsOnVerification() {
        String author = signIn("13800000191");
        // Twelve posts, more than the at least 10 rows the first page is waited for, so the rest
        // must come from paging.
        for (int i = 1; i <= 12; i++) {
            call("POST", "/api/v1/feed/create/", author, "{\"content\":\"校园动态 " + i + "\",\"feed_from\":\"base\",\"show_type\":0}");
        }
        long visitor = requests("/api/v1/feed/visitor_world/");
        MainActivity main = loginToMain("13800000192");
        RecyclerView list = main.findViewById(R.id.rv_fragment_circle_list);
        waitUntil("first page", () -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 10);
        assertTrue("an unverified student sees the visitor feed", requests("/api/v1/feed/visitor_world/") > visitor);
        // The first child may be a header or other row, so either of the first two must be a feed
        // item.
        assertTrue(list.getChildAt(0) instanceof CircleItemView || list.getChildAt(1) instanceof CircleItemView);

        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        // The first page sends an empty score ("score=&"); a later page sends "score=" followed by
        // a value.
        waitUntil("next page", () -> requests("/api/v1/feed/visitor_world/?score=") > 0
                && server.log().stream().anyMatch(l -> l.contains("visitor_world/?score=") && !l.contains("score=&")));
        // a first-page reload may replace the list meanwhile: scroll to its end again
        waitUntil("all posts", () -> {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            // Each retry scrolls to the current end, since a reload may have shortened the list;
            // only this test's 12 posts are counted.
            return countItems(list) == 12;
        });

        // The account logged in through the UI is verified, its data refreshed, and only then the
        // event posted; the world-feed count before the event is the baseline.
        verifyStudent(com.pritario.xiaoqi.login.SessionManager.Companion.getInstance().getAccessToken());
        refreshAccount();
        long world = requests("/api/v1/feed/world/");
        EventBus.getDefault().post(new BaseEvent("event_update_chick_active_type", 30));
        waitUntil("verified feed", () -> requests("/api/v1/feed/world/") > world);
    }

    @Test
    public void theNotifyIconCountsLikesAndCommentsAndOpensTheMessageCenter() {
        String owner = signIn("13800000193");
        verifyStudent(owner);
        // The owner's post gets one like and one comment, which the badge must show as 2.
        CirclePagesTest.likedAndCommented(owner, "谁有高数笔记", "13800000194", "我有");
        logIn("13800000193");
        // logIn starts the main screen; building it from that intent keeps the controller so it
        // can be paused and resumed later.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, shadowOf(app()).getNextStartedActivity()).setup();
        TextView red = main.get().findViewById(R.id.tv_circle_notify_red);
        waitUntil("the count", () -> red.getVisibility() == View.VISIBLE && "2".equals(red.getText().toString()));

        main.get().findViewById(R.id.iv_icon_circle_notify).performClick();
        MessageCenterActivity center = startNext(MessageCenterActivity.class);
        assertEquals(1, center.getIntent().getIntExtra("comment_count", 0));
        List<RecyclerView> lists = new ArrayList<>();
        // The pager's lists are collected again on each retry; both pages must show one item.
        waitUntil("both listed", () -> {
            lists.clear();
            CirclePagesTest.collect(center.findViewById(R.id.view_pager), lists);
            return lists.size() == 2 && CirclePagesTest.items(lists.get(0)) == 1 && CirclePagesTest.items(lists.get(1)) == 1;
        });
        waitUntil("read", () -> call("GET", "/api/v1/notify/trumpet/unread_count/", owner, null).get("all_count").getAsInt() == 0);
        // The badge is expected to clear only after the main screen is paused and resumed, once
        // the server reports no unread items.
        main.pause().resume();
        waitUntil("the count cleared", () -> red.getVisibility() == View.GONE);
    }

    private static int countItems(RecyclerView list) {
        int n = 0;
        for (Object item : ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) list.getAdapter()).getData()) {
            // other tests' posts share the server
            if (String.valueOf(((com.pritario.xiaoqi.circle.bean.CircleBean) item).getContent()).startsWith("校园动态 ")) n++;
        }
        return n;
    }
}
