// Stand-in for the app's backend server and the cloud video store it signs uploads for, which can't be had here.
package backend;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.Duration;
import java.util.Base64;
import java.util.function.Consumer;
import java.util.function.Supplier;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * GET /api/v1/feed/vedio/sign/ (VideoSignModel {sign}): an upload signature for the signed-in
 * user, valid for an hour (signLifetime), made with this server's secret. POST /vod/upload/ is the video store
 * the TXUGCPublish stand-in uploads to: multipart fields signature, video and (optional) cover;
 * it accepts only a signature this server made and that has not expired, keeps the files with the
 * uploads (served under /media/) and answers {fileId, videoURL, coverURL}.
 */
final class VideoRoutes {
    private volatile Duration signLifetime = Duration.ofHours(1);

    private final Store store;
    private final Supplier<String> baseUrl;
    private final Consumer<String> log;
    private final byte[] secret = new byte[32];

    private VideoRoutes(Store store, Supplier<String> baseUrl, Consumer<String> log) {
        this.store = store;
        this.baseUrl = baseUrl;
        this.log = log;
        new SecureRandom().nextBytes(secret);
    }

    static VideoRoutes register(Routes routes, Store store, Supplier<String> baseUrl, Consumer<String> log) {
        VideoRoutes r = new VideoRoutes(store, baseUrl, log);
        routes.get("/api/v1/feed/vedio/sign/", r::sign);
        routes.post("/vod/upload/", r::upload);
        return r;
    }

    void setSignLifetime(Duration lifetime) {
        signLifetime = lifetime;
    }

    private Object sign(Request request) {
        String userId = store.signedIn(request);
        String payload = userId + ":" + (System.currentTimeMillis() + signLifetime.toMillis());
        String sign = Base64.getUrlEncoder().withoutPadding().encodeToString(payload.getBytes(StandardCharsets.UTF_8))
                + "." + Base64.getUrlEncoder().withoutPadding().encodeToString(mac(payload));
        return Json.obj("sign", sign);
    }

    private Object upload(Request request) {
        String signature = null;
        Request.Part video = null;
        Request.Part cover = null;
        for (Request.Part part : request.parts()) {
            if ("signature".equals(part.name)) {
                signature = new String(part.bytes, StandardCharsets.UTF_8);
            } else if ("video".equals(part.name)) {
                video = part;
            } else if ("cover".equals(part.name)) {
                cover = part;
            }
        }
        String userId = signer(signature);
        if (video == null || video.bytes.length == 0) {
            throw ApiError.business("未收到视频文件");
        }
        String videoUrl = keep(userId, video, "video/mp4");
        String coverUrl = cover == null || cover.bytes.length == 0 ? "" : keep(userId, cover, "image/png");
        String fileId = UploadRoutes.uploadId(videoUrl);
        log.accept("user " + userId + " uploaded video " + fileId + " (" + video.bytes.length + " bytes)");
        return Json.obj("fileId", fileId, "videoURL", videoUrl, "coverURL", coverUrl);
    }

    /** The user a valid, unexpired signature of this server was made for. */
    private String signer(String signature) {
        int dot = signature == null ? -1 : signature.indexOf('.');
        if (dot < 0) {
            throw ApiError.business("上传签名无效");
        }
        String payload;
        byte[] mac;
        try {
            payload = new String(Base64.getUrlDecoder().decode(signature.substring(0, dot)), StandardCharsets.UTF_8);
            mac = Base64.getUrlDecoder().decode(signature.substring(dot + 1));
        } catch (IllegalArgumentException e) {
            throw ApiError.business("上传签名无效");
        }
        int colon = payload.lastIndexOf(':');
        if (colon < 0 || !MessageDigest.isEqual(mac, mac(payload))) {
            throw ApiError.business("上传签名无效");
        }
        if (Long.parseLong(payload.substring(colon + 1)) <= System.currentTimeMillis()) {
            throw ApiError.business("上传签名已过期");
        }
        return payload.substring(0, colon);
    }

    private String keep(String userId, Request.Part part, String type) {
        String name = part.filename == null || part.filename.isBlank() ? "file" : part.filename;
        String id = store.addUpload(userId, name, type, part.bytes);
        return baseUrl.get() + UploadRoutes.MEDIA + id + "/" + URLEncoder.encode(name, StandardCharsets.UTF_8).replace("+", "%20");
    }

    private byte[] mac(String payload) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(secret, "HmacSHA256"));
            return mac.doFinal(payload.getBytes(StandardCharsets.UTF_8));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
