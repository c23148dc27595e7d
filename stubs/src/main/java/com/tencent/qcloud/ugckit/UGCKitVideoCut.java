// Stand-in for Tencent UGCKit, a video editor that can't be had here.
package com.tencent.qcloud.ugckit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;
import com.tencent.qcloud.ugckit.basic.UGCKitResult;
import com.tencent.qcloud.ugckit.module.cut.IVideoCutKit;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The video cutter screen, without an editor: it names the chosen video and its 完成 button hands
 * the whole clip back, with a plain grey cover image written beside the app's cache.
 */
public class UGCKitVideoCut extends FrameLayout {
    /**
     * Shows the video's file name and a 完成 button; pressing it writes a 320×180 grey PNG cover to
     * the cache directory, then hands the listener the untrimmed clip and that cover, or a null
     * cover if writing failed.
     */
    private final TextView name;
    private final TextView done;
    private String videoPath;
    private IVideoCutKit.OnCutListener listener;

    public UGCKitVideoCut(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        name = new TextView(context);
        name.setTextColor(Color.WHITE);
        name.setGravity(Gravity.CENTER);
        addView(name, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        done = new TextView(context);
        done.setText("完成");
        done.setTextColor(Color.WHITE);
        done.setBackgroundColor(Color.parseColor("#39D9CD"));
        done.setPadding(48, 24, 48, 24);
        addView(done, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
        done.setOnClickListener(v -> complete());
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
        name.setText(videoPath == null ? "" : new File(videoPath).getName());
    }

    public void setVideoEditFlag(boolean flag) {
    }

    public void setOnCutListener(IVideoCutKit.OnCutListener listener) {
        this.listener = listener;
    }

    public void startPlay() {
    }

    public void stopPlay() {
    }

    public void release() {
    }

    private void complete() {
        if (listener == null) {
            return;
        }
        File cover = new File(getContext().getCacheDir(), "cover_" + System.currentTimeMillis() + ".png");
        Bitmap bitmap = Bitmap.createBitmap(320, 180, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GRAY);
        try (FileOutputStream out = new FileOutputStream(cover)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            cover = null;
        }
        listener.onCutterCompleted(new UGCKitResult(videoPath, cover == null ? null : cover.getAbsolutePath()));
    }
}
