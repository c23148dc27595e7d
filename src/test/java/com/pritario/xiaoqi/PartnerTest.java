/*
 * Covers the partner list reached through the redirect deep link, publishing a tagged post, and
 * row actions seen from two accounts. Posts are made either on the publish screen or over HTTP,
 * and newest reads the latest own post id from the server. row scrolls the list to that post and
 * forces a layout so its view holder exists, and tap clicks a dialog entry through its nearest
 * ancestor that has a listener.
 */
package com.pritario.xiaoqi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pritario.xiaoqi.base.RedirectionActivity;
import com.pritario.xiaoqi.circle.bean.CircleBean;
import com.pritario.xiaoqi.login.SessionManager;
import com.pritario.xiaoqi.main.dialog.ReportDialog;
import com.pritario.xiaoqi.partner.PartnerMainActivity;
import com.pritario.xiaoqi.partner.PublishPartnerActivity;
import com.pritario.xiaoqi.widget.flowlayout.TagFlowLayout;
import java.time.Duration;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Partner posts: the list reached by deep link, publishing, likes, and delete or report from a row. */
public class PartnerTest extends AppTestBase {

    private static BaseQuickAdapter<?, ?> adapter(RecyclerView list) {
        return (BaseQuickAdapter<?, ?>) list.getAdapter();
    }

    /** The laid-out row of the post, or null while the list lacks it. */
    private static View row(PartnerMainActivity main, long feedId) {
        RecyclerView list = main.findViewById(R.id.rv_partner_main);
        BaseQuickAdapter<?, ?> a = adapter(list);
        // Data index i sits at adapter position i plus the header count, because the adapter's
        // headers come first.
        for (int i = 0; a != null && i < a.getData().size(); i++) {
            if (((CircleBean) a.getData().get(i)).getFeed_id() == feedId) {
                list.scrollToPosition(i + a.getHeaderLayoutCount());
                // Measures and lays out at 720 by 1280 by hand, so the scrolled-to row binds a
                // view holder without a real frame.
                list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
                list.layout(0, 0, 720, 1280);
                RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i + a.getHeaderLayoutCount());
                return holder == null ? null : holder.itemView;
            }
        }
        return null;
    }

    private static View findText(View root, String text) {
        // Depth-first search for the first shown TextView whose text equals text exactly, or null.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString()) && root.isShown()) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = findText(((ViewGroup) root).getChildAt(i), text);
                if (v != null) return v;
            }
        }
        return null;
    }

    /** Taps the entry of the latest dialog that reads item. */
    private static void tap(String item) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        Dialog dialog = ShadowDialog.getLatestDialog();
        View text = findText(dialog.getWindow().getDecorView(), item);
        // The entry's text is the failure message when it is missing.
        assertNotNull(item, text);
        while (!text.hasOnClickListeners()) text = (View) text.getParent();
        text.performClick();
        ShadowLooper.idleMainLooper();
    }

    private static long newest(String token) {
        // Takes the first result of the user's own list as the newest post, so it must run right
        // after the create.
        return call("GET", "/api/v1/partner/mine/?score=", token, null).getAsJsonArray("results").get(0).getAsJsonObject().get("feed_id").getAsLong();
    }

    @Test
    public void deepLinkOpensPartnersWherePublishingAddsTheTaggedPost() {
        // Verifies over HTTP before logIn so that the app session starts as a verified student.
        verifyStudent(signIn("13800001201")); // the router lets only verified students past the main screen
        logIn("13800001201");
        shadowOf(app()).clearNextStartedActivities();
        // The url parameter carries the encoded partner route, and the redirect activity must
        // start PartnerMainActivity.
        Robolectric.buildActivity(RedirectionActivity.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("xqi://redirection?url=" + Uri.encode("xqi://partner/main/activity")))).setup();
        PartnerMainActivity main = startNext(PartnerMainActivity.class);

        main.findViewById(R.id.iv_partner_publish).performClick();
        PublishPartnerActivity publish = startNext(PublishPartnerActivity.class);
        TagFlowLayout tags = publish.findViewById(R.id.tfl_activity_publish_conf);
        // Five tags load, and the publish button is disabled before any tag or text is given.
        waitUntil("tags", () -> tags.getChildCount() == 5);
        View publishButton = publish.findViewById(R.id.tv_partner_publish);
        assertTrue(!publishButton.isEnabled());
        tags.getChildAt(1).performClick();
        ((EditText) publish.findViewById(R.id.et_activity_publish_partner)).setText("周末一起打球");
        publishButton.performClick();
        waitUntil("published", publish::isFinishing);

        String token = SessionManager.Companion.getInstance().getAccessToken();
        long feedId = newest(token);
        waitUntil("row", () -> row(main, feedId) != null);
        // The row puts the chosen tag as a #…# prefix before the text; tag 1 reads 运动搭子 here.
        assertEquals("#运动搭子# 周末一起打球", ((TextView) row(main, feedId).findViewById(R.id.expandable_text)).getText().toString());
    }

    @Test
    public void othersLikeAndReportWhileOnlyTheAuthorDeletes() {
        String author = signIn("13800001211");
        call("POST", "/api/v1/partner/create/", author, "{\"content\":\"找饭搭子\",\"feed_type\":1,\"cls_id\":3}");
        long feedId = newest(author);

        logIn("13800001212");
        PartnerMainActivity other = Robolectric.buildActivity(PartnerMainActivity.class).setup().get();
        waitUntil("row", () -> row(other, feedId) != null);
        row(other, feedId).findViewById(R.id.partner_praise).performClick();
        String otherToken = SessionManager.Companion.getInstance().getAccessToken();
        // The like is checked through the feed detail as seen with the liker's token.
        waitUntil("liked", () -> call("GET", "/api/v1/feed/detail/?feed_id=" + feedId, otherToken, null).get("has_liked").getAsBoolean());
        row(other, feedId).findViewById(R.id.iv_partner_userinfo_more).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        // The more menu offers no 删除 to a non-author.
        assertNull(findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "删除"));
        tap("举报");
        assertTrue(other.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof ReportDialog));
        other.finish();

        // Switches the session back to the author and opens a fresh list.
        logIn("13800001211");
        PartnerMainActivity mine = Robolectric.buildActivity(PartnerMainActivity.class).setup().get();
        waitUntil("own row", () -> row(mine, feedId) != null);
        row(mine, feedId).findViewById(R.id.iv_partner_userinfo_more).performClick();
        tap("删除");
        // Deleting asks for confirmation in a second dialog.
        tap("确定");
        waitUntil("deleted", () -> row(mine, feedId) == null);
        // Searches the raw JSON for the id followed by a comma, so a longer id that shares the
        // prefix can't match.
        assertTrue(call("GET", "/api/v1/partner/list/?score=", author, null).getAsJsonArray("results").toString().indexOf("\"feed_id\":" + feedId + ",") < 0);
    }
}
