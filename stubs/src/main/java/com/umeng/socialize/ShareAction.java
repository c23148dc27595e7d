/*
 * Stand-in for Umeng share, a service that can't be had here: shares a web page to QQ or WeChat
 * only through their apps. When the platform's app is installed, it is handed the page as plain
 * text; when it is not (as under Robolectric), the listener is told so.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Intent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {
    private final Activity activity;
    private SHARE_MEDIA platform;
    private UMWeb web;
    private UMShareListener listener;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        this.web = web;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public void share() {
        if (listener != null) listener.onStart(platform);
        if (activity.getPackageManager().getLaunchIntentForPackage(platform.getAppPackage()) == null) {
            if (listener != null) listener.onError(platform, new IllegalStateException("没有安装应用"));
            return;
        }
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").setPackage(platform.getAppPackage())
                .putExtra(Intent.EXTRA_SUBJECT, web.getTitle())
                .putExtra(Intent.EXTRA_TEXT, web.getTitle() + "\n" + web.getDescription() + "\n" + web.toUrl());
        activity.startActivity(send);
        if (listener != null) listener.onResult(platform);
    }
}
