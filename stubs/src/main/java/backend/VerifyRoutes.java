// Stand-in for the app's backend server, which can't be had here: student verification and its review.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

/**
 * POST /api/v1/accounts/student_verify/ {"img_urls": [...]} (the app's StudentVerifyRequest): puts
 * the account under review (base.chick_active 10). The stand-in's reviewer looks at the pictures a
 * short while later (reviewDelay, 300 ms by default): when every picture is a file uploaded to this
 * server it approves (30), otherwise it rejects (20) with a reason. Either way the user hears it on
 * the user websocket as user_check_status {uid, check_status, reason}, followed by user_info_update
 * {uid}; myself_info shows the new state.
 */
final class VerifyRoutes {
    static final Duration DEFAULT_REVIEW_DELAY = Duration.ofMillis(300);
    static final int MAX_IMAGES = 3;

    static final int UNVERIFIED = 0;
    static final int UNDER_REVIEW = 10;
    static final int REJECTED = 20;
    static final int APPROVED = 30;

    private final Store store;
    private final Sockets sockets;
    private final Consumer<String> log;
    private final ScheduledExecutorService reviewer = Executors.newSingleThreadScheduledExecutor(task -> {
        Thread thread = new Thread(task, "backend-stand-in-review");
        thread.setDaemon(true);
        return thread;
    });
    private volatile Duration reviewDelay = DEFAULT_REVIEW_DELAY;

    private VerifyRoutes(Store store, Sockets sockets, Consumer<String> log) {
        this.store = store;
        this.sockets = sockets;
        this.log = log;
    }

    static VerifyRoutes register(Routes routes, Store store, Sockets sockets, Consumer<String> log) {
        VerifyRoutes r = new VerifyRoutes(store, sockets, log);
        routes.post("/api/v1/accounts/student_verify/", r::submit);
        return r;
    }

    void setReviewDelay(Duration delay) {
        if (delay == null || delay.isNegative()) {
            throw new IllegalArgumentException("review delay must be >= 0: " + delay);
        }
        reviewDelay = delay;
    }

    private Object submit(Request request) {
        String userId = store.signedIn(request);
        JsonElement element = request.json().get("img_urls");
        List<String> urls = new ArrayList<>();
        if (element != null && !element.isJsonNull()) {
            if (!element.isJsonArray()) {
                throw ApiError.badRequest("img_urls 应为数组");
            }
            JsonArray array = element.getAsJsonArray();
            for (JsonElement url : array) {
                if (url == null || url.isJsonNull() || !url.isJsonPrimitive() || url.getAsString().isBlank()) {
                    throw ApiError.business("照片地址不能为空");
                }
                urls.add(url.getAsString().trim());
            }
        }
        if (urls.isEmpty()) {
            throw ApiError.business("请上传学生证或校园卡照片");
        }
        if (urls.size() > MAX_IMAGES) {
            throw ApiError.business("最多上传" + MAX_IMAGES + "张照片");
        }
        store.submitVerification(userId, urls);
        log.accept("user " + userId + " submitted student verification (" + urls.size() + " picture"
                + (urls.size() == 1 ? "" : "s") + "), under review");
        sockets.push(Sockets.USER, userId, "user_info_update", Json.obj("uid", userId));
        reviewer.schedule(() -> review(userId), reviewDelay.toMillis(), TimeUnit.MILLISECONDS);
        return Json.obj("chick_active", UNDER_REVIEW);
    }

    /** The reviewer's decision: approve when every picture is one this server holds. */
    private void review(String userId) {
        try {
            List<String> urls = store.verificationImages(userId);
            boolean readable = !urls.isEmpty();
            for (String url : urls) {
                String id = UploadRoutes.uploadId(url);
                if (id == null || store.upload(id) == null) {
                    readable = false;
                }
            }
            int state = readable ? APPROVED : REJECTED;
            String reason = readable ? "" : "照片无法查看，请重新上传学生证或校园卡照片";
            store.setChickActive(userId, state);
            log.accept("student verification of user " + userId + (readable ? " approved" : " rejected: " + reason));
            sockets.push(Sockets.USER, userId, "user_check_status", new Model.VerifyResult(userId, state, reason));
            sockets.push(Sockets.USER, userId, "user_info_update", Json.obj("uid", userId));
        } catch (RuntimeException e) {
            log.accept("student verification review of user " + userId + " failed: " + e);
        }
    }
}
