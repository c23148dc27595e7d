/*
 * Three tests cover circle pages reached from the circle tab and by deep link. Each one seeds the
 * test backend over HTTP with call and signIn, then logs a verified student into the app. In the
 * topic test, the topic on a post's row opens the topic page, whose 最热 list pages through all
 * twelve posts and whose publish button posts into that topic. The video test checks that a video
 * row opens the player, which shows the licence-refused text. The message-center test checks that
 * likes and comments are listed on separate tabs, marked read, and open their post. row, items and
 * collect look things up in the view tree.
 */
package com.pritario.xiaoqi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pritario.xiaoqi.base.RedirectionActivity;
import com.pritario.xiaoqi.circle.CircleDetailActivity;
import com.pritario.xiaoqi.circle.MessageCenterActivity;
import com.pritario.xiaoqi.circle.PublishCircleActivity;
import com.pritario.xiaoqi.circle.TopicDetailActivity;
import com.pritario.xiaoqi.circle.widget.CircleItemView;
import com.pritario.xiaoqi.main.MainActivity;
import com.pritario.xiaoqi.video.VideoPlayerActivity;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The topic page from a row's topic, the video player from a row's video, the message center by deep link. */
public class CirclePagesTest extends AppTestBase {

    /** A verified student's main screen, on the circle tab. */
    private MainActivity verifiedMain(String phone) {
        // The account is created and verified over HTTP before the app logs in, so the app sees
        // the verified state at login.
        verifyStudent(signIn(phone));
        return loginToMain(phone);
    }

    /** The circle tab's row showing the post with this text. */
    private static CircleItemView row(MainActivity main, String content) {
        // Only rows that are attached are scanned, so the post has to be on screen.
        RecyclerView list = main.findViewById(R.id.rv_fragment_circle_list);
        // The one-slot array lets the lambda hand the row it finds back to the caller.
        CircleItemView[] found = new CircleItemView[1];
        waitUntil("the row of " + content, () -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                View child = list.getChildAt(i);
                // The content view wraps the TextView, so find looks for a TextView inside it.
                if (child instanceof CircleItemView && content.equals(find(child.findViewById(R.id.etv_adapter_item_circle_content), TextView.class).getText().toString())) {
                    found[0] = (CircleItemView) child;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /**
     * Counts the adapter's data, not the attached children, so items loaded off screen count too.
     */
    static int items(RecyclerView list) {
        return ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size();
    }

    @Test
    public void aRowsTopicOpensItsPageWhosePublishButtonPostsInIt() throws Exception {
        String author = signIn("13800000811");
        // The new tag's id is read from the returned data and used for every post below.
        long tagId = call("POST", "/api/v1/tag/create/", author, "{\"tag_name\":\"期末周\"}").get("id").getAsLong();
        call("POST", "/api/v1/feed/create/", author, "{\"content\":\"图书馆占座攻略\",\"feed_from\":\"base\",\"show_type\":0,\"tag_id\":" + tagId + "}");
        MainActivity main = verifiedMain("13800000812");
        row(main, "图书馆占座攻略").findViewById(R.id.ctv_adapter_item_circle_topic).performClick();

        TopicDetailActivity topic = startNext(TopicDetailActivity.class);
        assertEquals("#期末周", ((TextView) topic.findViewById(R.id.tv_activity_tag_detail_content)).getText().toString());
        RecyclerView list = topic.findViewById(R.id.rv_fragment_topic_detail_list);
        // At first the topic holds only the one post created above.
        waitUntil("the topic's post", () -> list.getAdapter() != null && items(list) == 1);
        // Eleven more posts bring the topic to twelve, which is more than the first page shows.
        for (int i = 1; i <= 11; i++) {
            call("POST", "/api/v1/feed/create/", author, "{\"content\":\"复习 " + i + "\",\"feed_from\":\"base\",\"show_type\":0,\"tag_id\":" + tagId + "}");
        }
        // Counts the hot-list requests already logged, so the wait below can spot the one the
        // click starts.
        long hot = server.log().stream().filter(l -> l.startsWith("GET /api/v1/feed/tag/hot/")).count();
        topic.findViewById(R.id.topic_detail_hot).performClick();
        waitUntil("the hot list", () -> server.log().stream().filter(l -> l.startsWith("GET /api/v1/feed/tag/hot/")).count() > hot);
        // 最热 pages on from its own list: all 12 posts, the next page asked of the hot list
        waitUntil("the hot list's next page", () -> {
            // Each round scrolls to the last loaded item so the list asks for the next page, until
            // all 12 are loaded.
            list.scrollToPosition(items(list) - 1);
            return items(list) == 12;
        });
        // Proves the follow-up page came from the hot endpoint: some request to it carried
        // score=10.
        assertTrue(server.log().stream().anyMatch(l -> l.startsWith("GET /api/v1/feed/tag/hot/") && l.contains("score=10&")));

        topic.findViewById(R.id.ll_activity_tag_detail_publish).performClick();
        PublishCircleActivity publish = startNext(PublishCircleActivity.class);
        // The topic is preselected on the publish page without the # prefix the topic page shows.
        assertEquals("期末周", ((TextView) publish.findViewById(R.id.select_topic_text)).getText().toString());
        ((EditText) publish.findViewById(R.id.content)).setText("我也在复习高数");
        publish.findViewById(R.id.ll_publish_button_con).performClick();
        waitUntil("published", () -> "发布成功！".equals(ShadowToast.getTextOfLatestToast()));
        // Reads the topic's newest list straight from the backend; its first result has to be the
        // post just published.
        assertEquals("我也在复习高数", call("GET", "/api/v1/feed/tag/new/?tag_id=" + tagId + "&score=&source=after_school", author, null)
                .getAsJsonArray("results").get(0).getAsJsonObject().get("content").getAsString());
    }

    @Test
    public void aRowsVideoOpensThePlayerWhichRefusesWithoutALicence() {
        String author = signIn("13800000813");
        String url = server.baseUrl() + "/media/none/clip.mp4";
        // A post with one video attachment whose url points at the test backend.
        call("POST", "/api/v1/feed/create/", author, "{\"content\":\"操场的日落\",\"feed_from\":\"base\",\"feed_type\":4,\"show_type\":0,"
                + "\"content_detail\":{\"attachments\":[{\"type\":2,\"data\":{\"url\":\"" + url + "\",\"w\":640,\"h\":360}}]}}");
        MainActivity main = verifiedMain("13800000814");
        ViewGroup images = row(main, "操场的日落").findViewById(R.id.ciiv_adapter_item_circle_images);
        // The first child of the row's image grid is the video's tile.
        images.getChildAt(0).performClick();

        VideoPlayerActivity player = startNext(VideoPlayerActivity.class);
        // The player receives the attachment's url unchanged in the video_url extra.
        assertEquals(url, player.getIntent().getStringExtra("video_url"));
        TextView shown = find(player.findViewById(R.id.spv_video_player), TextView.class);
        // The player view shows SuperPlayerView.LICENCE_REFUSED.
        assertEquals(com.tencent.liteav.demo.superplayer.SuperPlayerView.LICENCE_REFUSED, shown.getText().toString());
    }

    @Test
    public void likesAndCommentsReceivedAreListedByKindAndOpenTheirPost() {
        String owner = signIn("13800000815");
        verifyStudent(owner);
        // The fan's like and comment give the owner one unread like and one unread comment.
        long feedId = likedAndCommented(owner, "求推荐选修课", "13800000816", "选心理学");
        call("POST", "/api/v1/likes/create/", owner, "{\"object_id\":" + feedId + ",\"content_type\":\"tweet\"}");
        // After the fan's like, the fan's comment and the owner's own like, the unread count is 2.
        assertEquals(2, call("GET", "/api/v1/notify/trumpet/unread_count/", owner, null).get("all_count").getAsInt());

        logIn("13800000815");
        android.content.Intent link = new android.content.Intent(android.content.Intent.ACTION_VIEW,
                android.net.Uri.parse("xqi://redirection?url=" + android.net.Uri.encode("xqi://message/center/activity")));
        Robolectric.buildActivity(RedirectionActivity.class, link).setup();
        MessageCenterActivity center = startNext(MessageCenterActivity.class);
        List<RecyclerView> lists = new ArrayList<>();
        // The ViewPager's lists are gathered again on each poll, since its pages attach over time.
        // The first list holds likes and the second holds comments, each with one item.
        waitUntil("both lists", () -> {
            lists.clear();
            collect(center.findViewById(R.id.view_pager), lists);
            return lists.size() == 2 && items(lists.get(0)) == 1 && items(lists.get(1)) == 1;
        });
        assertTrue(((TextView) lists.get(0).getChildAt(0).findViewById(R.id.message_type_tv)).getText().toString().contains("赞"));
        assertEquals("选心理学", ((TextView) lists.get(1).getChildAt(0).findViewById(R.id.content_reply_tab)).getText().toString());
        // Opening the page is what marks the notifications read on the server, so the count is
        // polled until it reaches 0.
        waitUntil("the page read them", () -> call("GET", "/api/v1/notify/trumpet/unread_count/", owner, null).get("all_count").getAsInt() == 0);

        lists.get(1).getChildAt(0).performClick();
        // Tapping the comment opens the post's detail page with the post id in object_id.
        assertEquals(feedId, startNext(CircleDetailActivity.class).getIntent().getLongExtra("object_id", 0));

        // a link's type opens its tab
        Robolectric.buildActivity(RedirectionActivity.class, new android.content.Intent(android.content.Intent.ACTION_VIEW,
                android.net.Uri.parse("xqi://redirection?url=" + android.net.Uri.encode("xqi://message/center/activity?type=comment")))).setup();
        // type=comment opens the pager on index 1, the comments list.
        assertEquals(1, ((androidx.viewpager.widget.ViewPager) startNext(MessageCenterActivity.class).findViewById(R.id.view_pager)).getCurrentItem());
    }

    /** The owner's new post, which another user (a new account) likes and comments on: returns its id. */
    static long likedAndCommented(String owner, String content, String fanPhone, String comment) {
        // The post id comes back in the response data as feed_id.
        long feedId = call("POST", "/api/v1/feed/create/", owner, "{\"content\":\"" + content + "\",\"feed_from\":\"base\",\"show_type\":0}")
                .get("feed_id").getAsLong();
        // signIn creates and logs in the fan's account through the backend.
        String fan = signIn(fanPhone);
        call("POST", "/api/v1/likes/create/", fan, "{\"object_id\":" + feedId + ",\"content_type\":\"tweet\"}");
        // parent 0 makes this a top-level comment rather than a reply.
        call("POST", "/api/v1/comments/post/", fan, "{\"object_id\":" + feedId + ",\"content_type\":\"tweet\",\"content\":\"" + comment + "\",\"parent\":0}");
        return feedId;
    }

    /**
     * Depth-first in layout order, and it stops at each RecyclerView, so lists nested inside a
     * list are not collected.
     */
    static void collect(View view, List<RecyclerView> lists) {
        if (view instanceof RecyclerView) {
            lists.add((RecyclerView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), lists);
        }
    }
}
