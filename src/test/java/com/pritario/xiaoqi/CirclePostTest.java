/*
 * Drives the circle post screens against the shared test server. Static helpers create posts and
 * comments through the API. The tests then log in through the UI, find a feed or comment row by
 * the item bound to it, click it, and wait for either a request in server.log() or a changed API
 * result. Row lookup forces a layout pass so the wanted view holder exists, and fragment lookup
 * idles the main looper first so a dialog opened by a click is already attached. Because the log
 * is shared by all tests, request counts are taken just before an action and compared as deltas.
 */
package com.pritario.xiaoqi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;
import com.pritario.xiaoqi.circle.CircleDetailActivity;
import com.pritario.xiaoqi.circle.bean.CircleBean;
import com.pritario.xiaoqi.circle.bean.CircleCommentsBean;
import com.pritario.xiaoqi.circle.dialog.CircleDetailMoreDialog;
import com.pritario.xiaoqi.circle.widget.CircleImageInfoView;
import com.pritario.xiaoqi.circle.widget.CircleReplayPraiseView;
import com.pritario.xiaoqi.dialog.comment.CommentPutDialog;
import com.pritario.xiaoqi.login.SessionManager;
import com.pritario.xiaoqi.main.MainActivity;
import com.pritario.xiaoqi.main.dialog.ReportDialog;
import com.pritario.xiaoqi.share.share.ShareDialog;
import java.time.Duration;
import java.util.function.Predicate;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Post detail and comments, the feed row's actions, report, share sheet. */
public class CirclePostTest extends AppTestBase {
    /**
     * Builds the create-feed JSON by concatenation, so content must not hold quotes or
     * backslashes; when attachments is null the content_detail key is left out entirely, otherwise
     * the given JSON array is inserted as is. Returns the new feed_id from the response.
     */
    private static long post(String token, String content, String attachments) {
        return call("POST", "/api/v1/feed/create/", token, "{\"content\":\"" + content + "\",\"feed_from\":\"base\",\"show_type\":0"
                + (attachments == null ? "" : ",\"content_detail\":{\"attachments\":" + attachments + "}") + "}").get("feed_id").getAsLong();
    }

    /**
     * Posts a top-level comment (parent 0, empty target_uid) on the feed with the tweet content
     * type and returns the raw response.
     */
    private static JsonObject comment(String token, long feedId, String content) {
        return call("POST", "/api/v1/comments/post/", token, "{\"content_type\":\"tweet\",\"object_id\":" + feedId
                + ",\"content\":\"" + content + "\",\"parent\":0,\"target_uid\":\"\"}");
    }

    /**
     * The token of the session the app itself holds, so API checks see what the account logged in
     * through the UI sees.
     */
    private static String myToken() {
        return SessionManager.Companion.getInstance().getAccessToken();
    }

    /**
     * Null until the list has an adapter; row treats that as not found.
     */
    private static BaseQuickAdapter<?, ?> adapter(RecyclerView list) {
        return (BaseQuickAdapter<?, ?>) list.getAdapter();
    }

    /** The laid-out row of the first item that passes, or null. */
    private static View row(RecyclerView list, Predicate<Object> item) {
        BaseQuickAdapter<?, ?> a = adapter(list);
        if (a == null) return null;
        for (int i = 0; i < a.getData().size(); i++) {
            if (item.test(a.getData().get(i))) {
                // Adapter positions include header views: with one header, data index 3 is adapter
                // position 4.
                list.scrollToPosition(i + a.getHeaderLayoutCount());
                // Scrolling alone leaves the layout pending, and findViewHolderForAdapterPosition
                // would then find no holder; an exact measure and layout at 720x1280 binds the
                // target row now.
                list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
                list.layout(0, 0, 720, 1280);
                RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i + a.getHeaderLayoutCount());
                // Only the first matching item is tried; if it still has no holder the result is
                // null and callers retry inside waitUntil.
                return holder == null ? null : holder.itemView;
            }
        }
        // No item matched, which is also the result for an empty list.
        return null;
    }

    private static View feedRow(MainActivity main, long feedId) {
        RecyclerView list = main.findViewById(R.id.rv_fragment_circle_list);
        // Every item is cast to CircleBean, so this only suits the feed list; the lookup is
        // repeated after the wait so the returned view is the holder laid out last.
        waitUntil("row of " + feedId, () -> row(list, b -> ((CircleBean) b).getFeed_id() == feedId) != null);
        return row(list, b -> ((CircleBean) b).getFeed_id() == feedId);
    }

    private CircleDetailActivity openDetail(MainActivity main, long feedId) {
        // The row click starts CircleDetailActivity, which startNext builds from the recorded
        // intent.
        feedRow(main, feedId).performClick();
        CircleDetailActivity detail = startNext(CircleDetailActivity.class);
        RecyclerView comments = detail.findViewById(R.id.rv_activity_circle_detail);
        // The detail counts as loaded once its comment adapter exists and the server has seen the
        // comment-list GET for this feed id; idling the looper afterwards lets that response bind
        // into the list.
        waitUntil("detail", () -> adapter(comments) != null && server.log().stream()
                .anyMatch(l -> l.startsWith("GET /api/v1/comments/feed_list/") && l.contains("object_id=" + feedId)));
        ShadowLooper.idleMainLooper();
        return detail;
    }

    private static View commentRow(CircleDetailActivity detail, String content) {
        RecyclerView comments = detail.findViewById(R.id.rv_activity_circle_detail);
        // Matches the exact comment text; null until the comments load and again once the comment
        // is deleted.
        return row(comments, c -> content.equals(((CircleCommentsBean) c).getContent()));
    }

    private static <F extends Fragment> F fragment(FragmentActivity activity, Class<F> type) {
        // Idling commits fragment transactions posted by a click, so a just-opened dialog is found
        // and a dismissed one is gone; only top-level fragments are searched, and null means none
        // of that type is attached.
        ShadowLooper.idleMainLooper();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        return null;
    }

    private static void send(CommentPutDialog dialog, String text) throws InterruptedException {
        Thread.sleep(1100); // the send button takes one tap a second
        ((EditText) dialog.requireView().findViewById(R.id.mEmotionsEditText)).setText(text);
        dialog.requireView().findViewById(R.id.btnSend).performClick();
    }

    /** Picks the only entry of the app's bottom item list (DialogUtils), which must read item. */
    private static void pick(String item) {
        // 50 ms of looper time lets the item list dialog show before it is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The list must not show the other of the two entries: asking for delete checks that
        // report is absent, any other item checks that delete is absent.
        assertNull(findText(dialog.getWindow().getDecorView(), "删除".equals(item) ? "举报" : "删除"));
        View text = findText(dialog.getWindow().getDecorView(), item);
        assertNotNull(item, text);
        while (!text.hasOnClickListeners()) text = (View) text.getParent();
        text.performClick();
        ShadowLooper.idleMainLooper();
    }

    private static View findText(View root, String text) {
        // isShown needs the view and all its ancestors visible, so a hidden entry with the same
        // text is not matched.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString()) && root.isShown()) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = findText(((ViewGroup) root).getChildAt(i), text);
                if (v != null) return v;
            }
        }
        return null;
    }

    private static ReportDialog openReport(CircleDetailActivity detail) {
        detail.findViewById(R.id.iv_activity_circle_detail_more).performClick();
        pick("举报");
        // The more button's item list opens ReportDialog as a fragment of the detail activity.
        ReportDialog report = fragment(detail, ReportDialog.class);
        RecyclerView reasons = report.requireView().findViewById(R.id.rv_dialog_report);
        // The reasons are filled in after the dialog shows; waiting for them keeps a later
        // row(reasons, ...) from seeing an empty list.
        waitUntil("reasons", () -> reasons.getAdapter().getItemCount() > 0);
        return report;
    }

    private static JsonObject firstComment(String token, long feedId) {
        // An empty score asks for the first page; index 0 is the comment the list puts first.
        return call("GET", "/api/v1/comments/feed_list/?score=&object_id=" + feedId, token, null)
                .getAsJsonArray("list").get(0).getAsJsonObject();
    }

    @Test
    public void detailCommentsRepliesAndDeletes() throws Exception {
        // One account writes the post, a second comments on it, and a third, made a verified
        // student, is the one logged in through the UI.
        long feedId = post(signIn("13800000701"), "详情动态", null);
        comment(signIn("13800000702"), feedId, "别人的评论");
        verifyStudent(signIn("13800000703"));
        MainActivity main = loginToMain("13800000703");
        CircleDetailActivity detail = openDetail(main, feedId);
        waitUntil("comments", () -> commentRow(detail, "别人的评论") != null);

        detail.findViewById(R.id.tv_circle_detail_bottom_comment).performClick();
        CommentPutDialog input = fragment(detail, CommentPutDialog.class);
        // Counted before both sends, so the later check proves the empty send made no request and
        // the real one made exactly one.
        long posts = server.log().stream().filter(l -> l.startsWith("POST /api/v1/comments/post/")).count();
        send(input, "");
        ShadowLooper.idleMainLooper();
        assertEquals("评论不可为空", ShadowToast.getTextOfLatestToast());
        send(input, "我的评论");
        waitUntil("own comment", () -> commentRow(detail, "我的评论") != null);
        assertEquals(posts + 1, server.log().stream().filter(l -> l.startsWith("POST /api/v1/comments/post/")).count());
        // A successful send closes the input dialog; waiting for that keeps the reply below from
        // finding this same dialog.
        waitUntil("input closed", () -> fragment(detail, CommentPutDialog.class) == null);

        // a reply to a comment shows under that comment
        commentRow(detail, "别人的评论").performClick();
        // Tapping a comment row opens a new input dialog aimed at that comment.
        send(fragment(detail, CommentPutDialog.class), "回复别人");
        waitUntil("reply", () -> ((TextView) commentRow(detail, "别人的评论").findViewById(R.id.tv_circle_detail_replay_child_content)) != null);
        assertEquals("回复别人", ((TextView) commentRow(detail, "别人的评论").findViewById(R.id.tv_circle_detail_replay_child_content)).getText().toString());
        // Here the own comment is listed first, so index 1 is the other account's comment.
        JsonObject others = call("GET", "/api/v1/comments/feed_list/?score=&object_id=" + feedId, myToken(), null)
                .getAsJsonArray("list").get(1).getAsJsonObject();
        assertEquals("回复别人", others.getAsJsonArray("children").get(0).getAsJsonObject().get("content").getAsString());

        // someone else's comment offers report, not delete
        commentRow(detail, "别人的评论").performLongClick();
        CircleDetailMoreDialog more = fragment(detail, CircleDetailMoreDialog.class);
        assertEquals(View.GONE, more.requireView().findViewById(R.id.ll_dialog_circle_detail_more_delete).getVisibility());
        assertEquals(View.VISIBLE, more.requireView().findViewById(R.id.ll_dialog_circle_detail_more_report).getVisibility());
        more.dismiss();
        // Dismissal is asynchronous; without this wait the next long press could find this dialog
        // instead of its own.
        waitUntil("more closed", () -> fragment(detail, CircleDetailMoreDialog.class) == null);

        // the own comment offers delete, and is gone from the list once deleted
        commentRow(detail, "我的评论").performLongClick();
        CircleDetailMoreDialog mine = fragment(detail, CircleDetailMoreDialog.class);
        assertEquals(View.GONE, mine.requireView().findViewById(R.id.ll_dialog_circle_detail_more_report).getVisibility());
        mine.requireView().findViewById(R.id.ll_dialog_circle_detail_more_delete).performClick();
        waitUntil("deleted", () -> commentRow(detail, "我的评论") == null);
        // With the own comment gone, the other account's comment is first in the list.
        assertEquals("别人的评论", firstComment(myToken(), feedId).get("content").getAsString());
        // Two remain: the other account's comment and the reply to it; the deleted own comment no
        // longer counts.
        assertEquals(2, call("GET", "/api/v1/feed/detail/?feed_id=" + feedId, myToken(), null).get("comments_count").getAsInt());
    }

    @Test
    public void moreDeletesOwnPostAndReportsOthers() throws Exception {
        String othersToken = signIn("13800000711");
        // Both posts belong to another account; the second is deleted mid-test to show how the
        // report dialog handles it.
        long others = post(othersToken, "别人的动态", null);
        long doomed = post(othersToken, "将删的动态", null);
        String me = signIn("13800000712");
        verifyStudent(me);
        long own = post(me, "自己的动态", null);
        MainActivity main = loginToMain("13800000712");

        // a post deleted meanwhile is refused with the server's message, and the dialog stays open
        CircleDetailActivity gone = openDetail(main, doomed);
        ReportDialog refused = openReport(gone);
        // A reason is chosen while the post still exists, so the tap below does send a report.
        row(refused.requireView().findViewById(R.id.rv_dialog_report), r -> true).performClick();
        // Deleted through the API only, so the open detail still shows the post.
        call("POST", "/api/v1/feed/del/", othersToken, "{\"feed_id\":" + doomed + "}");
        Thread.sleep(400);
        refused.requireView().findViewById(R.id.tv_dialog_report_btn).performClick();
        waitUntil("refused", () -> "举报的内容不存在或已被删除".equals(ShadowToast.getTextOfLatestToast()));
        // The refused report leaves ReportDialog attached.
        assertNotNull(fragment(gone, ReportDialog.class));
        gone.finish();

        CircleDetailActivity detail = openDetail(main, others);
        ReportDialog report = openReport(detail);
        RecyclerView reasons = report.requireView().findViewById(R.id.rv_dialog_report);
        long reports = server.log().stream().filter(l -> l.startsWith("POST /api/v1/app/report/")).count();
        report.requireView().findViewById(R.id.tv_dialog_report_btn).performClick(); // no reason chosen: nothing is sent
        ShadowLooper.idleMainLooper();
        assertEquals(reports, server.log().stream().filter(l -> l.startsWith("POST /api/v1/app/report/")).count());
        // The first reason's text is read from the adapter data, the same item row(reasons, r ->
        // true) taps, so it can be matched in the server's log line.
        String reason = (String) adapter(reasons).getData().get(0);
        row(reasons, r -> true).performClick();
        Thread.sleep(400);
        report.requireView().findViewById(R.id.tv_dialog_report_btn).performClick();
        // The server logs the report with the target type, id and reason.
        waitUntil("reported", () -> server.log().stream().anyMatch(l -> l.contains("for tweet " + others + ": " + reason)));
        waitUntil("report closed", () -> fragment(detail, ReportDialog.class) == null);
        detail.finish();

        // the own post is deleted from its detail and gone from the feed
        CircleDetailActivity mine = openDetail(main, own);
        mine.findViewById(R.id.iv_activity_circle_detail_more).performClick();
        pick("删除");
        // Deleting from the detail finishes the activity.
        waitUntil("closed", mine::isFinishing);
        RecyclerView list = main.findViewById(R.id.rv_fragment_circle_list);
        // The main feed's own adapter no longer holds the post, and the server log confirms the
        // deletion.
        assertTrue(adapter(list).getData().stream().noneMatch(b -> ((CircleBean) b).getFeed_id() == own));
        assertTrue(server.log().stream().anyMatch(l -> l.endsWith("deleted feed " + own)));
    }

    @Test
    public void rowActionsPraiseFollowShareAndOpen() throws Exception {
        String authorToken = signIn("13800000721");
        // A post with one type 2 attachment served from the test server's media path, and below,
        // one with the same type 1 attachment twice.
        long feedId = post(authorToken, "视频动态", "[{\"type\":2,\"data\":{\"url\":\"" + server.baseUrl() + "/media/v.mp4\",\"w\":100,\"h\":100}}]");
        comment(authorToken, feedId, "作者的评论");
        String picture = "{\"type\":1,\"data\":{\"url\":\"" + server.baseUrl() + "/media/p.png\",\"w\":100,\"h\":100}}";
        long pictures = post(authorToken, "图片动态", "[" + picture + "," + picture + "]");
        verifyStudent(signIn("13800000722"));
        MainActivity main = loginToMain("13800000722");

        // praise follows the row's state: like, then cancel, the count following
        View praise = feedRow(main, feedId).findViewById(R.id.ugc_praise);
        // The first tap likes; the second, after the count shows 1, cancels and brings likes_count
        // back to 0.
        praise.performClick();
        waitUntil("liked", () -> call("GET", "/api/v1/feed/detail/?feed_id=" + feedId, myToken(), null).get("has_liked").getAsBoolean());
        waitUntil("count shown", () -> "1".equals(((TextView) praise.findViewById(R.id.parse_num)).getText().toString()));
        praise.performClick();
        waitUntil("unliked", () -> call("GET", "/api/v1/feed/detail/?feed_id=" + feedId, myToken(), null).get("likes_count").getAsInt() == 0);

        // the user, the video and the share sheet
        feedRow(main, feedId).findViewById(R.id.iv_circle_userinfo_avatar).performClick();
        // The click listener may be on a child of the image widget, so the first view holding one
        // is used.
        View video = clickable(feedRow(main, feedId).findViewById(R.id.ciiv_adapter_item_circle_images));
        video.performClick();
        // The avatar and video taps must have left lostRoutes empty.
        assertEquals(java.util.Collections.emptyList(), lostRoutes);
        ((ViewGroup) feedRow(main, pictures).findViewById(R.id.ciiv_adapter_item_circle_images)).getChildAt(1).performClick();
        ShadowLooper.idleMainLooper();
        androidx.viewpager.widget.ViewPager preview = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), androidx.viewpager.widget.ViewPager.class);
        assertEquals(2, preview.getAdapter().getCount());
        assertEquals(1, preview.getCurrentItem());
        ShadowDialog.getLatestDialog().dismiss();
        feedRow(main, feedId).findViewById(R.id.ugc_share).performClick();
        ShareDialog share = fragment(main, ShareDialog.class);
        share.requireView().findViewById(R.id.ivQQ).performClick();
        ShadowLooper.idleMainLooper();
        // No QQ app is installed under Robolectric, so the share reports failure in a toast.
        assertEquals("分享失败：没有安装应用", ShadowToast.getTextOfLatestToast());

        // in the detail: follow the author, like a comment
        CircleDetailActivity detail = openDetail(main, feedId);
        waitUntil("comment", () -> commentRow(detail, "作者的评论") != null);
        View follow = detail.findViewById(R.id.ll_activity_circle_detail_follow);
        // The viewer does not follow the author yet, so the follow button is shown.
        assertEquals(View.VISIBLE, follow.getVisibility());
        follow.performClick();
        // One follow shows on both sides: the author's fan count and the viewer's follow count
        // each become 1.
        waitUntil("followed", () -> call("GET", "/api/v1/notify/user_home/count/", authorToken, null)
                .getAsJsonObject("fans").get("all_count").getAsInt() == 1);
        assertEquals(1, call("GET", "/api/v1/notify/user_home/count/", myToken(), null).getAsJsonObject("follow").get("all_count").getAsInt());
        CircleReplayPraiseView commentPraise = commentRow(detail, "作者的评论").findViewById(R.id.cp_circle_detail_replay_praise);
        assertEquals(View.VISIBLE, commentPraise.getVisibility());
        commentPraise.performClick();
        // The author's comment is the only one, so firstComment is the one just liked.
        waitUntil("comment liked", () -> firstComment(myToken(), feedId).get("likes_count").getAsInt() == 1);
    }

    /**
     * Depth-first: the root itself if it has a click listener, else the first such descendant,
     * else null.
     */
    private static View clickable(View root) {
        if (root.hasOnClickListeners()) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = clickable(((ViewGroup) root).getChildAt(i));
                if (v != null) return v;
            }
        }
        return null;
    }
}
