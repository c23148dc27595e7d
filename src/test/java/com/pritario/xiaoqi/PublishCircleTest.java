/*
 * Exercises post publishing under Robolectric against the test backend. Each test logs a student
 * in, verifies them, refreshes the account and opens the publish screen through the tab bar's
 * publish button and the type sheet. It then fills the screen in and reads the created post back
 * with direct API calls. The picker and the video cut screen are played by the test: pick() calls
 * the selector's result listener with hand-built LocalMedia, and pickAndCutVideo builds the cut
 * activity from its captured intent and feeds its result back. publishAndReturnToMain is the
 * shared last step, waiting for the success toast and the return to MainActivity.
 */
package com.pritario.xiaoqi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import com.google.gson.JsonObject;
import com.luck.picture.lib.config.SelectorProviders;
import com.luck.picture.lib.entity.LocalMedia;
import com.pritario.xiaoqi.circle.PublishCircleActivity;
import com.pritario.xiaoqi.circle.PublishCircleRangeActivity;
import com.pritario.xiaoqi.circle.SearchTopicDialogFragment;
import com.pritario.xiaoqi.login.SessionManager;
import com.pritario.xiaoqi.main.MainActivity;
import com.pritario.xiaoqi.main.dialog.PublishTypeSelectDialog;
import com.pritario.xiaoqi.video.VideoCutActivity;
import com.pritario.xiaoqi.widget.maintab.TabPublishView;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Publishing a post, the video cut it goes through; the kinds, range, privacy and video signature rules. */
public class PublishCircleTest extends AppTestBase {

    /** A verified student on the main screen, who may publish. */
    private MainActivity verifiedMain(String phone) {
        // Logs in first, then verifies the student with the session's token and refreshes the
        // account, so the app holds the verified state before publishing.
        MainActivity main = loginToMain(phone);
        verifyStudent(SessionManager.Companion.getInstance().getAccessToken());
        refreshAccount();
        return main;
    }

    /** Opens the publish screen through the main screen's publish button and the chosen kind. */
    private PublishCircleActivity openPublish(MainActivity main, int kind) throws InterruptedException {
        Thread.sleep(510); // the tab bar ignores taps within 500 ms of the last one
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1)); // the last choice's sheet closes
        find(main.findViewById(R.id.mtb_main_bar), TabPublishView.class).performClick();
        // The type sheet is a dialog fragment added asynchronously. The wait checks that it exists
        // and that it is visible, because it can be attached before it shows.
        waitUntil("publish types", () -> types(main) != null && types(main).isVisible());
        // kind is the id of the chosen view inside the sheet, for example
        // R.id.iv_publish_type_tease.
        types(main).requireView().findViewById(kind).performClick();
        return startNext(PublishCircleActivity.class);
    }

    /**
     * Returns the first attached PublishTypeSelectDialog, or null while none is attached.
     */
    private static PublishTypeSelectDialog types(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof PublishTypeSelectDialog) return (PublishTypeSelectDialog) f;
        }
        return null;
    }

    /**
     * Writes size zero bytes to a cache file with the given name, replacing any file of that name,
     * and returns the file.
     */
    private File file(String name, int size) throws Exception {
        File f = new File(app().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[size]);
        }
        return f;
    }

    /** What the picker hands back for the files, as its compressor leaves images. */
    private static void pick(PublishCircleActivity publish, LocalMedia... media) {
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1)); // the picker ignores taps within 600 ms
        ((androidx.recyclerview.widget.RecyclerView) publish.findViewById(R.id.picGallery)).getChildAt(0).performClick();
        // Drains every queued started-activity intent. Later getNextStartedActivity calls then see
        // only screens started after the pick, such as the video cut screen.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // the picker's own screen, which the test stands in for
        }
        // The result goes to the listener held by the selector config, which the tap above made
        // the publish screen register, so that tap must come first.
        ArrayList<LocalMedia> picked = new ArrayList<>(java.util.Arrays.asList(media));
        SelectorProviders.getInstance().getSelectorConfig().onResultCallListener.onResult(picked);
    }

    /**
     * Builds an image the way the picker's compressor leaves it: a 64-byte file that is its own
     * compressed path, marked compressed, typed as JPEG, with a fixed 640 by 480 size.
     */
    private LocalMedia image(String name) throws Exception {
        LocalMedia m = new LocalMedia();
        m.setPath(file(name, 64).getAbsolutePath());
        m.setCompressPath(m.getPath());
        m.setCompressed(true);
        m.setMimeType("image/jpeg");
        m.setFileName(name);
        m.setWidth(640);
        m.setHeight(480);
        return m;
    }

    private static void type(Activity a, String text) {
        ((EditText) a.findViewById(R.id.content)).setText(text);
    }

    /** The viewer's newest post on their own home page, as the mine tab lists it. */
    private static JsonObject newestOwnPost() {
        // Reads the first entry of the viewer's own home-page feed, which the tests take to be the
        // post just published.
        return call("GET", "/api/v1/feed/home_page/?score=", SessionManager.Companion.getInstance().getAccessToken(), null)
                .getAsJsonArray("results").get(0).getAsJsonObject();
    }

    private MainActivity publishAndReturnToMain(PublishCircleActivity publish) {
        // The publish button must already be enabled; a disabled button would ignore the click and
        // the wait below would time out.
        assertTrue(publish.findViewById(R.id.ll_publish_button_con).isEnabled());
        // Clearing toasts first means the wait below sees this publish's success toast, not one
        // left by an earlier publish in the same test.
        ShadowToast.reset();
        publish.findViewById(R.id.ll_publish_button_con).performClick();
        waitUntil("published", () -> "发布成功！".equals(ShadowToast.getTextOfLatestToast()));
        // After a publish the app starts MainActivity. Returning that activity lets the next
        // publish start from the new main screen.
        return startNext(MainActivity.class);
    }

    @Test
    public void postWithImagesTopicAndRangeShowsInTheFeeds() throws Exception {
        MainActivity main = verifiedMain("13800000801");
        PublishCircleActivity publish = openPublish(main, R.id.iv_publish_type_base);
        assertEquals("日常", ((TextView) publish.findViewById(R.id.tvTitle)).getText().toString());
        type(publish, "今天的晚霞很好看");
        pick(publish, image("a.jpg"), image("b.jpg"));

        publish.findViewById(R.id.select_topic_container).performClick();
        // The topic dialog is added asynchronously; waiting for its view keeps requireView below
        // from failing.
        waitUntil("topic dialog", () -> topicDialog(publish) != null && topicDialog(publish).getView() != null);
        SearchTopicDialogFragment dialog = topicDialog(publish);
        ((EditText) dialog.requireView().findViewById(R.id.edSearchTopic)).setText("晚霞");
        // Typing a topic that does not exist yet is expected to offer exactly one result, the
        // typed text, which confirming then creates.
        waitUntil("the typed topic offered", () -> dialog.findCachedView(R.id.resultList) != null
                && ((androidx.recyclerview.widget.RecyclerView) dialog.findCachedView(R.id.resultList)).getAdapter().getItemCount() == 1);
        dialog.requireView().findViewById(R.id.tv_title_confirm).performClick();
        waitUntil("topic created", () -> "晚霞".equals(((TextView) publish.findViewById(R.id.select_topic_text)).getText().toString()));

        publish.findViewById(R.id.ll_activity_publish_range).performClick();
        // The range screen is built from the captured intent, and its result is handed back
        // through receiveResult, because the test drives both activities itself.
        Intent rangeIntent = shadowOf(app()).getNextStartedActivity();
        PublishCircleRangeActivity range = Robolectric.buildActivity(PublishCircleRangeActivity.class, rangeIntent).setup().get();
        // The second range option is expected to read 好友可见 on the publish screen and to post as
        // show_type 1.
        range.findViewById(R.id.iv_publish_range_2_con).performClick();
        range.findViewById(R.id.btnComplete).performClick();
        assertTrue(range.isFinishing());
        shadowOf(publish).receiveResult(rangeIntent, shadowOf(range).getResultCode(), shadowOf(range).getResultIntent());
        assertEquals("好友可见", ((TextView) publish.findViewById(R.id.tv_activity_publish_range)).getText().toString());

        publishAndReturnToMain(publish);
        JsonObject post = newestOwnPost();
        assertEquals("今天的晚霞很好看", post.get("content").getAsString());
        assertEquals(1, post.get("show_type").getAsInt());
        assertEquals("晚霞", post.getAsJsonObject("tag_info").get("tag_name").getAsString());
        assertEquals(2, post.getAsJsonObject("content_detail").getAsJsonArray("attachments").size());
        // The same post must also lead the newsfeed list, matched by feed_id.
        JsonObject newest = call("GET", "/api/v1/newsfeed/list/?score=", SessionManager.Companion.getInstance().getAccessToken(), null)
                .getAsJsonArray("results").get(0).getAsJsonObject();
        assertEquals(post.get("feed_id"), newest.get("feed_id"));
    }

    private static SearchTopicDialogFragment topicDialog(PublishCircleActivity publish) {
        for (Fragment f : publish.getSupportFragmentManager().getFragments()) {
            if (f instanceof SearchTopicDialogFragment) return (SearchTopicDialogFragment) f;
        }
        return null;
    }

    /**
     * The tease kind is posted private. The confession and base kinds are then posted with the
     * default privacy, and each post's feed_from must name its kind.
     */
    @Test
    public void theThreeKindsArePostedWithTheirPrivacyAndShortTextIsRefused() throws Exception {
        MainActivity main = verifiedMain("13800000802");
        PublishCircleActivity tease = openPublish(main, R.id.iv_publish_type_tease);
        assertEquals("吐槽", ((TextView) tease.findViewById(R.id.tvTitle)).getText().toString());
        type(tease, "ab");
        assertFalse("two characters and no picture can't go out", tease.findViewById(R.id.ll_publish_button_con).isEnabled());
        type(tease, "食堂的菜又咸了");
        // The private toggle is tapped only for the tease post, so only that post should come back
        // with is_private true.
        tease.findViewById(R.id.iv_publish_private).performClick();
        main = publishAndReturnToMain(tease);
        JsonObject post = newestOwnPost();
        assertEquals("tease", post.get("feed_from").getAsString());
        assertTrue(post.get("is_private").getAsBoolean());

        // main is reassigned after each publish because publishing returns to a new MainActivity,
        // and the next publish has to start from it.
        for (String kind : new String[]{"confession", "base"}) {
            PublishCircleActivity publish = openPublish(main, kind.equals("base") ? R.id.iv_publish_type_base : R.id.iv_publish_type_confession);
            type(publish, "写给" + kind + "的话");
            main = publishAndReturnToMain(publish);
            post = newestOwnPost();
            assertEquals(kind, post.get("feed_from").getAsString());
            assertFalse(post.get("is_private").getAsBoolean());
        }
    }

    /** Picks the video, cuts it on the cut screen and hands the clip back to the publish screen. */
    private void pickAndCutVideo(PublishCircleActivity publish) throws Exception {
        // A 2048-byte zero-filled file plays a 3000 ms mp4. Picking it makes the publish screen
        // start the cut screen, whose intent is taken next.
        LocalMedia video = new LocalMedia();
        video.setPath(file("clip.mp4", 2048).getAbsolutePath());
        video.setMimeType("video/mp4");
        video.setFileName("clip.mp4");
        video.setDuration(3000);
        pick(publish, video);
        Intent cutIntent = shadowOf(app()).getNextStartedActivity();
        VideoCutActivity cut = Robolectric.buildActivity(VideoCutActivity.class, cutIntent).setup().get();
        TextView done = null;
        android.view.ViewGroup cutter = cut.findViewById(R.id.ukvc_cut_video);
        // The cut view's done button is found as the child TextView whose text is 完成. If several
        // match, the last one wins; if none matches, done stays null and the click throws.
        for (int i = 0; i < cutter.getChildCount(); i++) {
            if (cutter.getChildAt(i) instanceof TextView && "完成".contentEquals(((TextView) cutter.getChildAt(i)).getText())) {
                done = (TextView) cutter.getChildAt(i);
            }
        }
        done.performClick();
        assertTrue(cut.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(cut).getResultCode());
        // The cut screen's OK result and intent are passed back to the publish screen, as the
        // system would pass them when the cut screen finishes.
        shadowOf(publish).receiveResult(cutIntent, Activity.RESULT_OK, shadowOf(cut).getResultIntent());
    }

    @Test
    public void aCutVideoIsUploadedWithItsCoverAndPosted() throws Exception {
        MainActivity main = verifiedMain("13800000803");
        PublishCircleActivity publish = openPublish(main, R.id.iv_publish_type_base);
        pickAndCutVideo(publish);
        publishAndReturnToMain(publish);
        JsonObject video = newestOwnPost().getAsJsonObject("content_detail").getAsJsonArray("attachments").get(0).getAsJsonObject();
        // Attachment type 2 is expected for the video. Both its url and its cover must sit under
        // the test server's /media/ path, showing that both were uploaded.
        assertEquals(2, video.get("type").getAsInt());
        assertTrue(video.getAsJsonObject("data").get("url").getAsString().startsWith(server.baseUrl() + "/media/"));
        assertTrue(video.getAsJsonObject("data").get("cover").getAsString().startsWith(server.baseUrl() + "/media/"));
    }

    @Test
    public void anExpiredVideoSignatureFailsThePublish() throws Exception {
        MainActivity main = verifiedMain("13800000804");
        PublishCircleActivity publish = openPublish(main, R.id.iv_publish_type_base);
        pickAndCutVideo(publish);
        // A zero lifetime makes the video upload signatures the server issues expire at once. The
        // finally block restores one hour so later uploads are unaffected.
        server.videoSignLifetime(java.time.Duration.ZERO);
        try {
            publish.findViewById(R.id.ll_publish_button_con).performClick();
            // The publish is expected to fail with the toast about an attachment lacking a url,
            // because the video upload is refused.
            waitUntil("refused", () -> "附件缺少 url".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            server.videoSignLifetime(java.time.Duration.ofHours(1));
        }
        // The server log must show the upload refused for its expired signature. The publish
        // screen must stay open and the home feed must be empty, so no post was created.
        assertTrue(server.log().stream().anyMatch(l -> l.startsWith("POST /vod/upload/") && l.contains("上传签名已过期")));
        assertFalse(publish.isFinishing());
        assertEquals(0, call("GET", "/api/v1/feed/home_page/?score=", SessionManager.Companion.getInstance().getAccessToken(), null)
                .getAsJsonArray("results").size());
    }
}
