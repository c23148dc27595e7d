// Stand-in for the app's backend server, which can't be had here: the message center (likes and comments received).
package backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * The trumpet: what a user hears when someone likes or comments on their post (Store.addNotice,
 * called by CommentRoutes).
 * <ul>
 *   <li>GET /api/v1/notify/trumpet/list/?notify_type=like|comment&amp;score: MessageCenterResultBean,
 *       10 a page, newest first; score is the uuid_id of the last one of the previous page;
 *   <li>GET /api/v1/notify/trumpet/unread_count/: UnreadCountBean, what came since the last clear;
 *   <li>POST /api/v1/notify/trumpet/clear/ {clear_type all|like|comment}: marks those read and
 *       answers the counts left.
 * </ul>
 */
final class TrumpetRoutes {
    static final int PAGE_SIZE = 10;
    private static final Set<String> KINDS = Set.of(Notice.LIKE, Notice.COMMENT);

    /** One like or comment a user received; reference is the post's text and pictures. */
    static final class Notice {
        static final String LIKE = "like";
        static final String COMMENT = "comment";

        long id;
        String actorId;
        String recipient;
        String category;
        String actionContent;
        String text;
        long objectId;
        long createdAt;
        boolean read;
    }

    private final Store store;

    private TrumpetRoutes(Store store) {
        this.store = store;
    }

    static void register(Routes routes, Store store) {
        TrumpetRoutes r = new TrumpetRoutes(store);
        routes.get("/api/v1/notify/trumpet/list/", r::list);
        routes.get("/api/v1/notify/trumpet/unread_count/", request -> r.unread(store.signedIn(request)));
        routes.post("/api/v1/notify/trumpet/clear/", r::clear);
    }

    private Object list(Request request) {
        String userId = store.signedIn(request);
        String kind = request.query.getOrDefault("notify_type", "");
        if (!KINDS.contains(kind)) {
            throw ApiError.business("未知的消息类型 " + kind);
        }
        long before = request.cursor(Long.MAX_VALUE);
        List<Notice> notices = store.notices(userId, kind, before, PAGE_SIZE + 1);
        boolean more = notices.size() > PAGE_SIZE;
        List<Object> results = new ArrayList<>();
        for (Notice notice : notices.subList(0, Math.min(PAGE_SIZE, notices.size()))) {
            results.add(bean(notice, userId));
        }
        String next = notices.isEmpty() ? "" : String.valueOf(notices.get(Math.min(PAGE_SIZE, notices.size()) - 1).id);
        return Json.obj("has_next_page", more, "score", next, "results", results);
    }

    private Object clear(Request request) {
        String userId = store.signedIn(request);
        String kind = request.param("clear_type");
        if (!"all".equals(kind) && !KINDS.contains(kind)) {
            throw ApiError.business("未知的清除类型 " + kind);
        }
        store.readNotices(userId, kind);
        return unread(userId);
    }

    private Object unread(String userId) {
        int likes = store.unreadNotices(userId, Notice.LIKE);
        int comments = store.unreadNotices(userId, Notice.COMMENT);
        return Json.obj("all_count", likes + comments, "all_count_str", count(likes + comments),
                "like", Json.obj("red_count", likes, "red_count_str", count(likes)),
                "comment", Json.obj("red_count", comments, "red_count_str", count(comments)));
    }

    private static String count(int n) {
        return n > 99 ? "99+" : String.valueOf(n);
    }

    /** MessageCenterBean: who did what, and the post it was done to (is_del once it is gone). */
    private Object bean(Notice notice, String viewer) {
        Model.Account actor = Model.publicView(store.account(notice.actorId), viewer);
        actor.relation_status = store.relationStatus(viewer, notice.actorId);
        FeedModel.Post post = store.post(notice.objectId);
        FeedModel.ContentDetail detail = post == null ? null : new FeedModel.ContentDetail();
        if (post != null) {
            detail.attachments = post.attachments;
        }
        return Json.obj("uuid_id", notice.id, "actor", actor, "recipient", notice.recipient,
                "action_content", notice.actionContent, "category", notice.category,
                "notify_data", Json.obj("actual", Json.obj("text", notice.text),
                        "reference", Json.obj("text", post == null ? "" : post.content, "content_detail", detail, "is_del", post == null)),
                "master_scene_content_type", FeedRoutes.CONTENT_TYPE, "master_scene_object_id", notice.objectId,
                "publish_time", FeedRoutes.displayTime(notice.createdAt), "is_anonymous", "0");
    }
}
