// Stand-in for Tencent's cloud video upload (TXUGCPublish of UGCKit), a service that can't be had here.
package com.tencent.qcloud.ugckit.module.upload;

/** What a video upload takes and what it answers. */
public final class TXUGCPublishTypeDef {
    private TXUGCPublishTypeDef() {}

    /** The upload: the signature the app's server issued, the video file and its cover image. */
    public static class TXPublishParam {
        public String signature;
        public String videoPath;
        public String coverPath;
    }

    /** The answer: retCode 0 with the stored video's id, URL and cover URL, or an error code and message. */
    public static class TXPublishResult {
        public int retCode;
        public String descMsg = "";
        public String videoId = "";
        public String videoURL = "";
        public String coverURL = "";
    }

    public interface ITXVideoPublishListener {
        void onPublishProgress(long uploadBytes, long totalBytes);

        void onPublishComplete(TXPublishResult result);
    }
}
