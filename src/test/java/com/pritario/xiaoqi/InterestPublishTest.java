/*
 * Robolectric tests that post in an interest circle through the real publish screen and then read
 * the post back from the circle page. ownCircle signs in a verified student, creates a circle and
 * a 风景 plate over HTTP, and reaches the circle page by deep link and a tap on its row. Each test
 * then opens the publish screen, hands it a picked file through the picker's result listener, and
 * taps publish. The picture test also goes through the edit preview and the square crop, passing
 * each screen's result back by hand. Taps on throttled views are preceded by pause or by idling
 * the main looper, and every screen is taken from the queue of started activities in the order the
 * app starts them.
 */
package com.pritario.xiaoqi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pritario.xiaoqi.base.RedirectionActivity;
import com.pritario.xiaoqi.circle.bean.CircleBean;
import com.pritario.xiaoqi.interest.InterestCategoryChildFragment;
import com.pritario.xiaoqi.interest.InterestDetailActivity;
import com.pritario.xiaoqi.interest.InterestDetailChildFragment;
import com.pritario.xiaoqi.interest.InterestMainActivity;
import com.pritario.xiaoqi.video.VideoCutActivity;
import com.pritario.xiaoqi.widget.flowlayout.TagFlowLayout;
import java.util.List;
import com.google.gson.JsonObject;
import com.luck.picture.lib.config.SelectorProviders;
import com.luck.picture.lib.entity.LocalMedia;
import com.pritario.xiaoqi.image.crop.CropActivity;
import com.pritario.xiaoqi.image.crop.EditPreviewActivity;
import com.pritario.xiaoqi.interest.PublishInterestFeedActivity;
import com.pritario.xiaoqi.interest.bean.InterestCircleBean;
import com.pritario.xiaoqi.login.SessionManager;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Posting in a circle with the multi-crop: the cropped picture is what is uploaded. */
public class InterestPublishTest extends AppTestBase {

    private static void idle(long millis) {
        // Advances the main looper's clock by the given time, running every task posted to fall
        // due within it, with no real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Waits out the wall-clock click throttles of the screens. */
    private static void pause() throws InterruptedException {
        // Sleeps in real time, because idling the looper does not wait out these throttles.
        Thread.sleep(510);
    }

    /** The laid-out row at the list's data position, or null while the list lacks it. */
    private static View row(RecyclerView list, int index) {
        // Measuring with exact specs gives the list a fixed 720 by 1280 viewport before layout, so
        // it knows how many rows fit.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        // scrollToPosition only records the target; the layout call that follows applies it and
        // binds the row.
        list.scrollToPosition(index);
        list.layout(0, 0, 720, 1280);
        // A position that still isn't laid out yields no holder, so callers poll until the row
        // appears.
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(index);
        return holder == null ? null : holder.itemView;
    }

    /** The row of the circle on the circles' main screen (推荐 lists every circle), or null. */
    private static View circleRow(InterestMainActivity main, long circleId) {
        // Looks through every fragment of the main screen and skips those whose view isn't created
        // yet.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (!(f instanceof InterestCategoryChildFragment) || f.getView() == null) continue;
            RecyclerView list = f.getView().findViewById(R.id.rv_interest_category);
            // A list with no adapter yet counts as empty, so the loop finds nothing and the method
            // returns null.
            List<?> data = list.getAdapter() == null ? java.util.Collections.emptyList() : ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData();
            for (int i = 0; i < data.size(); i++) {
                // The data index is used directly as the adapter position, and the first row with
                // the id is the one returned.
                if (((InterestCircleBean) data.get(i)).getCircle_id() == circleId) return row(list, i);
            }
        }
        return null;
    }

    /** A circle of the signed-in, verified user with the plate 风景, its page reached by deep link and its row. */
    private InterestDetailActivity ownCircle(String phone) throws InterruptedException {
        loginToMain(phone);
        String token = SessionManager.Companion.getInstance().getAccessToken();
        verifyStudent(token);
        // Without the refresh, the session would not yet carry the verification that verifyStudent
        // just made.
        refreshAccount(); // the router lets only verified students past the main screen
        // Classification 1 with is_school false; the new circle's id is read from the circle_id
        // field of the reply.
        long id = call("POST", "/api/v1/interest/circle/create/", token, "{\"classification\":1,\"caption\":\"摄影圈\",\"description\":\"拍照\","
                + "\"picture_url\":\"http://localhost/c.png\",\"is_school\":false}").get("circle_id").getAsLong();
        // The plate gives the circle page its second tab, which the wait below expects and the
        // picture test posts to.
        call("POST", "/api/v1/interest/plate/publish/", token, "{\"circle_id\":" + id + ",\"plate_text\":\"风景\"}");
        // Clears earlier starts, so startNext returns the screen the redirection opens and not one
        // queued before it.
        shadowOf(app()).clearNextStartedActivities();
        // The inner link is encoded so it travels whole as the url query value of the redirection
        // link.
        Robolectric.buildActivity(RedirectionActivity.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("xqi://redirection?url=" + Uri.encode("xqi://interest/main/activity")))).setup();
        InterestMainActivity main = startNext(InterestMainActivity.class);
        waitUntil("circle row", () -> circleRow(main, id) != null);
        // The row's click is throttled in wall-clock time, so tapping straight after it appears
        // could be ignored.
        pause();
        circleRow(main, id).performClick();
        InterestDetailActivity detail = startNext(InterestDetailActivity.class);
        // The page is ready for posting once the publish button shows for its owner and both tabs
        // (the default one and 风景) are in the pager.
        waitUntil("joined as its owner", () -> detail.findViewById(R.id.iv_interest_detail_publish).getVisibility() == View.VISIBLE
                && ((ViewPager) detail.findViewById(R.id.view_pager)).getAdapter().getCount() == 2);
        return detail;
    }

    /** The circle page's publish button. */
    private PublishInterestFeedActivity openPublish(InterestDetailActivity detail) throws InterruptedException {
        // Keeps the publish tap clear of the throttle after the row tap that opened the page.
        pause();
        detail.findViewById(R.id.iv_interest_detail_publish).performClick();
        return startNext(PublishInterestFeedActivity.class);
    }

    private static void publish(PublishInterestFeedActivity publish) {
        // Publishing needs the button enabled first; a disabled button would make the success wait
        // time out instead.
        assertTrue(publish.findViewById(R.id.tv_publish_btn).isEnabled());
        // Clearing the toasts keeps a 发布成功！ toast from an earlier post from satisfying the wait.
        ShadowToast.reset();
        publish.findViewById(R.id.tv_publish_btn).performClick();
        waitUntil("published", () -> "发布成功！".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(publish.isFinishing());
    }

    /** The post as the circle page's plate tab lists it, once the list has it. */
    private static CircleBean shownOnPlate(InterestDetailActivity detail, int tab, String content) {
        ViewPager pager = detail.findViewById(R.id.view_pager);
        // Switching tabs and idling lets the pager attach the plate's fragment before its list is
        // read.
        pager.setCurrentItem(tab);
        idle(100);
        InterestDetailChildFragment plate = (InterestDetailChildFragment) ((androidx.fragment.app.FragmentPagerAdapter) pager.getAdapter()).getItem(tab);
        // A one-slot array lets the polling lambda hand its find back, since the lambda can only
        // capture effectively final locals.
        CircleBean[] found = new CircleBean[1];
        waitUntil("the post on the plate", () -> {
            RecyclerView list = plate.getView() == null ? null : plate.getView().findViewById(R.id.rv_interest_detail_child);
            if (list == null || list.getAdapter() == null) return false;
            for (Object o : ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData()) {
                // Every row is checked and the last row with the content is kept.
                if (content.equals(((CircleBean) o).getContent())) found[0] = (CircleBean) o;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** A picture file of the size, as the picker's compressor leaves it. */
    private LocalMedia picture(String name, int width, int height) throws Exception {
        File f = new File(app().getCacheDir(), name);
        // A solid-colour bitmap of the exact size, saved as JPEG at quality 90, so a 400 by 300
        // picture stays wide on disk.
        Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(Color.rgb(200, 80, 40));
        try (FileOutputStream out = new FileOutputStream(f)) {
            bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        LocalMedia m = new LocalMedia();
        m.setPath(f.getAbsolutePath());
        // The same file is set as both the path and the compress path, with the compressed flag,
        // as a compressed pick would carry it.
        m.setCompressPath(f.getAbsolutePath());
        m.setCompressed(true);
        m.setMimeType("image/jpeg");
        m.setFileName(name);
        m.setWidth(width);
        m.setHeight(height);
        return m;
    }

    /** Taps the photo grid's cell and hands the picker's result back, the picker's own screen stood in for. */
    private static void pick(PublishInterestFeedActivity publish, LocalMedia... media) {
        idle(1000); // the picker ignores taps within 600 ms
        ((RecyclerView) publish.findViewById(R.id.picGallery)).getChildAt(0).performClick();
        // Drains every queued start, so the picker's intent is not mistaken later for the preview
        // or the video cutter.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // the picker's own screen
        }
        // Calls the result listener the tap registered in the selector config, with a fresh list
        // of the given media.
        SelectorProviders.getInstance().getSelectorConfig().onResultCallListener.onResult(new ArrayList<>(Arrays.asList(media)));
    }

    /** Opens the picked picture in the multi-crop preview, crops it square and confirms; returns the crop's file. */
    private String cropSquare(PublishInterestFeedActivity publish) throws Exception {
        idle(100); // the grid lays out the picked cells
        ((RecyclerView) publish.findViewById(R.id.picGallery)).getChildAt(0).performClick();
        // Tapping a picked cell opens the edit preview; its intent is kept both to build it and to
        // route its result.
        Intent previewIntent = shadowOf(app()).getNextStartedActivity();
        EditPreviewActivity preview = Robolectric.buildActivity(EditPreviewActivity.class, previewIntent).setup().get();
        // 1/1 in the title confirms the preview holds the single picked picture.
        assertEquals("1/1", ((android.widget.TextView) preview.findViewById(R.id.tvTitle)).getText().toString());
        // The crop button starts the crop screen, which is built from that intent.
        preview.findViewById(R.id.llCrop).performClick();
        Intent cropIntent = shadowOf(app()).getNextStartedActivity();
        CropActivity crop = Robolectric.buildActivity(CropActivity.class, cropIntent).setup().get();
        idle(100);
        // tv_1_1 sets a square frame on the crop screen.
        crop.findViewById(R.id.tv_1_1).performClick();
        // Both the looper time and the real pause must pass before confirming, or the confirm tap
        // may not be taken.
        idle(1000);
        pause();
        crop.findViewById(R.id.ivConfirm).performClick();
        waitUntil("cropped", crop::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        // Hands the crop's result to the preview, keyed by the intent that started it, as the
        // system would on return.
        shadowOf(preview).receiveResult(cropIntent, Activity.RESULT_OK, shadowOf(crop).getResultIntent());
        // The preview's confirm is only checked and tapped once the crop result has reached it.
        assertTrue(preview.findViewById(R.id.tvConfirm).isShown());
        preview.findViewById(R.id.tvConfirm).performClick();
        assertTrue(preview.isFinishing());
        // The preview's result goes back to the publish screen the same way, which replaces the
        // picked picture with the crop.
        shadowOf(publish).receiveResult(previewIntent, Activity.RESULT_OK, shadowOf(preview).getResultIntent());
        // The crop path of the first image in that result is what the upload is later compared
        // with.
        return EditPreviewActivity.Companion.getImagesFromResult(shadowOf(preview).getResultIntent()).get(0).getCropImagePath();
    }

    @Test
    public void aCroppedPictureIsWhatIsPostedToThePlate() throws Exception {
        InterestDetailActivity detail = ownCircle("13800001261");
        PublishInterestFeedActivity publish = openPublish(detail);
        assertEquals("摄影圈", ((TextView) publish.findViewById(R.id.tv_publish_interest_title)).getText().toString());
        ((EditText) publish.findViewById(R.id.et_publish_interest_content)).setText("ab");
        // The content is too short and there is no picture yet, so publish must stay disabled.
        assertFalse("two characters and no picture can't go out", publish.findViewById(R.id.tv_publish_btn).isEnabled());
        // A 400 by 300 picture, so a square crop differs from the original in both size and shape.
        pick(publish, picture("wide.jpg", 400, 300));
        String cropped = cropSquare(publish);
        ((EditText) publish.findViewById(R.id.et_publish_interest_content)).setText("晚霞");
        TagFlowLayout plates = publish.findViewById(R.id.tv_publish_interest_plate_content);
        // Only the 风景 plate is offered, so it is the single child tapped next.
        assertEquals("the 全部 plate is no choice", 1, plates.getChildCount());
        plates.getChildAt(0).performClick();
        publish(publish);

        // Tab 1 is the 风景 plate's tab, where a post on that plate is listed.
        CircleBean post = shownOnPlate(detail, 1, "晚霞");
        String url = post.getContent_detail().getAttachments().get(0).getData().getUrl();
        byte[] uploaded;
        // Fetches the uploaded file from its URL with a separate HTTP client.
        try (okhttp3.Response r = new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder().url(url).build()).execute()) {
            uploaded = r.body().bytes();
        }
        // The same byte count as the crop file shows the crop, and not the 400 by 300 original,
        // was what went up.
        assertEquals("the crop's file is what was uploaded", new File(cropped).length(), uploaded.length);
        BitmapFactory.Options o = new BitmapFactory.Options();
        // Decoding bounds only reads the size of the JPEG without building a bitmap.
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(uploaded, 0, uploaded.length, o);
        // Equal sides confirm the uploaded picture is the square one.
        assertEquals(o.outWidth, o.outHeight);
    }

    @Test
    public void aCutVideoIsPostedToTheCircle() throws Exception {
        InterestDetailActivity detail = ownCircle("13800001262");
        PublishInterestFeedActivity publish = openPublish(detail);
        File clip = new File(app().getCacheDir(), "clip.mp4");
        try (FileOutputStream out = new FileOutputStream(clip)) {
            // 2048 zero bytes are written under an .mp4 name; the flow checked here does not read
            // them as a video.
            out.write(new byte[2048]);
        }
        LocalMedia video = new LocalMedia();
        video.setPath(clip.getAbsolutePath());
        video.setMimeType("video/mp4");
        video.setFileName("clip.mp4");
        // A 3000 ms duration is set on the media for the cutter.
        video.setDuration(3000);
        pick(publish, video);
        // Picking a video makes the publish screen start the video cutter, taken next from the
        // queue.
        Intent cutIntent = shadowOf(app()).getNextStartedActivity();
        VideoCutActivity cut = Robolectric.buildActivity(VideoCutActivity.class, cutIntent).setup().get();
        android.view.ViewGroup cutter = cut.findViewById(R.id.ukvc_cut_video);
        for (int i = 0; i < cutter.getChildCount(); i++) {
            // The cutter's 完成 button is found by its text among the cutter view's direct children,
            // and every match is clicked.
            if (cutter.getChildAt(i) instanceof TextView && "完成".contentEquals(((TextView) cutter.getChildAt(i)).getText())) {
                cutter.getChildAt(i).performClick();
            }
        }
        // Returns the cutter's result to the publish screen, which then holds the cut clip.
        shadowOf(publish).receiveResult(cutIntent, Activity.RESULT_OK, shadowOf(cut).getResultIntent());
        ((EditText) publish.findViewById(R.id.et_publish_interest_content)).setText("夜跑视频");
        publish(publish);
        // No plate was chosen, so the post is looked for on tab 0.
        CircleBean post = shownOnPlate(detail, 0, "夜跑视频");
        // The first attachment must carry type 2, the type this video post receives.
        assertEquals(2, post.getContent_detail().getAttachments().get(0).getType());
        // The video's URL must point under the /media/ path of the server the tests run against.
        assertTrue(post.getContent_detail().getAttachments().get(0).getData().getUrl().startsWith(server.baseUrl() + "/media/"));
    }
}
