// Stand-in for Tencent's cloud video upload (TXUGCPublish of UGCKit), a service that can't be had here.
package com.tencent.qcloud.ugckit.module.upload;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.File;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Uploads a video and its cover to the video store of the backend stand-in (POST /vod/upload/ on
 * the xqi.base.url server), which accepts only a signature that the backend itself issued from
 * GET /api/v1/feed/vedio/sign/. The listener hears the result on the main thread.
 */
public class TXUGCPublish {
    /** The error code of a refused upload, as the result carries it. */
    public static final int ERR_UPLOAD = 1001;

    private final Handler main = new Handler(Looper.getMainLooper());
    private TXUGCPublishTypeDef.ITXVideoPublishListener listener;

    public TXUGCPublish(Context context) {
    }

    public void setListener(TXUGCPublishTypeDef.ITXVideoPublishListener listener) {
        this.listener = listener;
    }

    public int publishVideo(TXUGCPublishTypeDef.TXPublishParam param) {
        new Thread(() -> {
            TXUGCPublishTypeDef.TXPublishResult result = upload(param);
            main.post(() -> {
                if (listener != null) {
                    listener.onPublishComplete(result);
                }
            });
        }, "TXUGCPublish").start();
        return 0;
    }

    private static TXUGCPublishTypeDef.TXPublishResult upload(TXUGCPublishTypeDef.TXPublishParam param) {
        TXUGCPublishTypeDef.TXPublishResult result = new TXUGCPublishTypeDef.TXPublishResult();
        result.retCode = ERR_UPLOAD;
        File video = param.videoPath == null ? null : new File(param.videoPath);
        if (param.signature == null || param.signature.isEmpty()) {
            result.descMsg = "签名为空";
            return result;
        }
        if (video == null || !video.isFile()) {
            result.descMsg = "视频文件不存在";
            return result;
        }
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("signature", param.signature)
                .addFormDataPart("video", video.getName(), RequestBody.create(video, MediaType.get("application/octet-stream")));
        File cover = param.coverPath == null ? null : new File(param.coverPath);
        if (cover != null && cover.isFile()) {
            body.addFormDataPart("cover", cover.getName(), RequestBody.create(cover, MediaType.get("application/octet-stream")));
        }
        String base = System.getProperty("xqi.base.url", "http://localhost:8686");
        Request request = new Request.Builder().url(base + "/vod/upload/").post(body.build()).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            JsonObject envelope = JsonParser.parseString(response.body().string()).getAsJsonObject();
            if (envelope.get("code").getAsInt() != 0) {
                result.descMsg = envelope.get("msg").getAsString();
                return result;
            }
            JsonObject data = envelope.getAsJsonObject("data");
            result.retCode = 0;
            result.descMsg = "";
            result.videoId = data.get("fileId").getAsString();
            result.videoURL = data.get("videoURL").getAsString();
            result.coverURL = data.get("coverURL").getAsString();
        } catch (Exception e) {
            result.descMsg = String.valueOf(e.getMessage());
        }
        return result;
    }
}
