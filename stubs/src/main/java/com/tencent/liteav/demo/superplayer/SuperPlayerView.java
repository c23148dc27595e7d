// Stand-in for Tencent's SuperPlayer, a video player that can't be had here.
package com.tencent.liteav.demo.superplayer;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * The player view. Playing needs the player's licence, and no licence is had here: the check
 * always refuses, so the view plays nothing and shows the refusal in place of the video.
 */
public class SuperPlayerView extends FrameLayout {
    /** What the view shows when the licence check refuses. */
    public static final String LICENCE_REFUSED = "播放器License校验失败，无法播放";

    private final TextView message;

    public SuperPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        message = new TextView(context);
        message.setTextColor(Color.WHITE);
        message.setGravity(Gravity.CENTER);
        addView(message, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void playWithModelNeedLicence(SuperPlayerModel model) {
        if (!licenceValid()) {
            message.setText(LICENCE_REFUSED);
        }
    }

    private static boolean licenceValid() {
        return false;
    }

    public void showPIPIV(boolean show) {
    }

    public void showFullScreenIV(boolean show) {
    }

    public void showOrHideBackBtn(boolean show) {
    }

    public void setIsAutoPlay(boolean autoPlay) {
    }

    public void setLoop(boolean loop) {
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void resetPlayer() {
    }

    public void release() {
    }
}
