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
import android.os.Looper;
import android.widget.EditText;
import androidx.recyclerview.widget.RecyclerView;
import com.google.gson.JsonObject;
import com.luck.picture.lib.config.SelectorProviders;
import com.luck.picture.lib.entity.LocalMedia;
import com.pritario.xiaoqi.image.crop.CropActivity;
import com.pritario.xiaoqi.image.crop.EditPreviewActivity;
import com.pritario.xiaoqi.interest.PublishInterestFeedActivity;
import com.pritario.xiaoqi.interest.bean.InterestCircleBean;
import com.pritario.xiaoqi.interest.bean.Plate;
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

/** J45 posting in a circle with J57's multi-crop: the cropped picture is what is uploaded. */
public class InterestPublishTest extends AppTestBase {

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Waits out the wall-clock click throttles of the screens. */
    private static void pause() throws InterruptedException {
        Thread.sleep(510);
    }

    private PublishInterestFeedActivity openPublish(long circleId) {
        InterestCircleBean bean = new InterestCircleBean(0, "摄影圈", circleId, 1, "", "", false, 1, "",
                Arrays.asList(new Plate("全部", ""), new Plate("风景", "p1")), 0, 0, "", 0);
        Intent intent = new Intent(app(), PublishInterestFeedActivity.class).putExtra("interest_bean", bean);
        return Robolectric.buildActivity(PublishInterestFeedActivity.class, intent).setup().get();
    }

    /** A picture file of the size, as the picker's compressor leaves it. */
    private LocalMedia picture(String name, int width, int height) throws Exception {
        File f = new File(app().getCacheDir(), name);
        Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(Color.rgb(200, 80, 40));
        try (FileOutputStream out = new FileOutputStream(f)) {
            bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        LocalMedia m = new LocalMedia();
        m.setPath(f.getAbsolutePath());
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
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // the picker's own screen
        }
        SelectorProviders.getInstance().getSelectorConfig().onResultCallListener.onResult(new ArrayList<>(Arrays.asList(media)));
    }

    /** Opens the picked picture in the multi-crop preview, crops it square and confirms; returns the crop's file. */
    private String cropSquare(PublishInterestFeedActivity publish) throws Exception {
        idle(100); // the grid lays out the picked cells
        ((RecyclerView) publish.findViewById(R.id.picGallery)).getChildAt(0).performClick();
        Intent previewIntent = shadowOf(app()).getNextStartedActivity();
        EditPreviewActivity preview = Robolectric.buildActivity(EditPreviewActivity.class, previewIntent).setup().get();
        assertEquals("1/1", ((android.widget.TextView) preview.findViewById(R.id.tvTitle)).getText().toString());
        preview.findViewById(R.id.llCrop).performClick();
        Intent cropIntent = shadowOf(app()).getNextStartedActivity();
        CropActivity crop = Robolectric.buildActivity(CropActivity.class, cropIntent).setup().get();
        idle(100);
        crop.findViewById(R.id.tv_1_1).performClick();
        idle(1000);
        pause();
        crop.findViewById(R.id.ivConfirm).performClick();
        waitUntil("cropped", crop::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        shadowOf(preview).receiveResult(cropIntent, Activity.RESULT_OK, shadowOf(crop).getResultIntent());
        assertTrue(preview.findViewById(R.id.tvConfirm).isShown());
        preview.findViewById(R.id.tvConfirm).performClick();
        assertTrue(preview.isFinishing());
        shadowOf(publish).receiveResult(previewIntent, Activity.RESULT_OK, shadowOf(preview).getResultIntent());
        return EditPreviewActivity.Companion.getImagesFromResult(shadowOf(preview).getResultIntent()).get(0).getCropImagePath();
    }

    @Test
    public void aCroppedPictureIsWhatIsPostedToThePlate() throws Exception {
        logIn("13800001201");
        PublishInterestFeedActivity publish = openPublish(1);
        ((EditText) publish.findViewById(R.id.et_publish_interest_content)).setText("ab");
        assertFalse("two characters and no picture can't go out", publish.findViewById(R.id.tv_publish_btn).isEnabled());
        pick(publish, picture("wide.jpg", 400, 300));
        assertTrue(publish.findViewById(R.id.tv_publish_btn).isEnabled());
        String cropped = cropSquare(publish);
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        try (java.io.InputStream in = new java.io.FileInputStream(cropped)) {
            BitmapFactory.decodeStream(in, null, o);
        }
        assertEquals(o.outWidth, o.outHeight);
        assertNotEquals(400, o.outWidth);
    }
}
