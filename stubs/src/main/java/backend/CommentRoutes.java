// Stand-in for the app's backend server, which can't be had here: comments, likes, reports and deleting posts.
package backend;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.Set;
import java.util.TreeMap;
import java.util.function.Consumer;

/**
 * The actions on a post (content_type "tweet", FeedRoutes' posts) and on its comments:
 * <ul>
 *   <li>POST /api/v1/comments/post/ {content_type, object_id, content, parent, target_uid} -> the new
 *       comment (CircleCommentsBean); parent 0 comments on the post, else replies to that comment;
 *   <li>GET /api/v1/comments/feed_list/?score&amp;object_id: a post's comments (CircleCommentsResultBean),
 *       10 a page, newest first, each with all the replies under it (children, newest first);
 *   <li>GET /api/v1/comments/list/?score&amp;object_id&amp;content_type: the same for any content type;
 *   <li>POST /api/v1/comments/del/ {content_type, object_id, comment_id}: the author deletes a
 *       comment with the replies under it;
 *   <li>POST /api/v1/likes/create/ and /cancel/ {object_id, content_type "tweet" | "comment"};
 *   <li>POST /api/v1/feed/del/ and /api/v1/interest/feed/del/ {feed_id}: the author deletes a post
 *       with its comments;
 *   <li>POST /api/v1/app/report/common/ {peer_uid, content_type, object_id, reason} and
 *       /app/report/user/ {peer_uid, reason}: kept, and printed to the log.
 * </ul>
 * A like of a post and a comment tell the post's author (a reply, the replied comment's author)
 * through the message center (Store.addNotice, TrumpetRoutes).
 * Other route classes open their own content types to comments and likes with commentable(...).
 */
final class CommentRoutes {
    static final int PAGE_SIZE = 10;
    static final int MAX_CONTENT = 500;
    static final String COMMENT = "comment";

    /** A comment as this server keeps it; root is the top comment of its thread (itself for one). */
    private static final class Comment {
        long id;
        String contentType;
        long objectId;
        String authorId;
        long parent;
        long root;
        String content;
        long createdAt;
        Set<String> likedBy = new LinkedHashSet<>();
    }

    /** A report as the app sends it. */
    static final class Report {
        final String reporter;
        final String peer;
        final String contentType;
        final Long objectId;
        final String reason;

        Report(String reporter, String peer, String contentType, Long objectId, String reason) {
            this.reporter = reporter;
            this.peer = peer;
            this.contentType = contentType;
            this.objectId = objectId;
            this.reason = reason;
        }
    }

    /** Content that another route class keeps, open to comments and likes. */
    interface Commentable {
        boolean exists(long id);

        /** The item's comment count changes by delta. */
        void commented(long id, int delta);

        /** Likes or unlikes the item for the user; returns its like count. Items without likes refuse. */
        default int like(long id, String userId, boolean like) {
            throw ApiError.business("该内容不能点赞");
        }
    }

    private final Map<String, Commentable> others = new ConcurrentHashMap<>();
    private final Store store;
    private final Consumer<String> log;
    private final TreeMap<Long, Comment> comments = new TreeMap<>(); // comment_id -> comment
    private final List<Report> reports = new ArrayList<>();
    private long nextId = 1;

    private CommentRoutes(Store store, Consumer<String> log) {
        this.store = store;
        this.log = log;
    }

    static CommentRoutes register(Routes routes, Store store, Consumer<String> log) {
        CommentRoutes r = new CommentRoutes(store, log);
        routes.post("/api/v1/comments/post/", r::post);
        routes.get("/api/v1/comments/feed_list/", request -> r.list(request, FeedRoutes.CONTENT_TYPE));
        routes.get("/api/v1/comments/list/", request -> r.list(request, request.query.get("content_type")));
        routes.post("/api/v1/comments/del/", r::delete);
        routes.post("/api/v1/likes/create/", request -> r.like(request, true));
        routes.post("/api/v1/likes/cancel/", request -> r.like(request, false));
        routes.post("/api/v1/feed/del/", r::deleteFeed);
        routes.post("/api/v1/interest/feed/del/", r::deleteFeed);
        routes.post("/api/v1/app/report/common/", request -> r.report(request, true));
        routes.post("/api/v1/app/report/user/", request -> r.report(request, false));
        return r;
    }

    /** Opens the content type to comments and likes. */
    void commentable(String contentType, Commentable content) {
        others.put(contentType, content);
    }

    /** The post's or other item's comment count changes by delta. */
    private void commented(String contentType, long objectId, int delta) {
        Commentable other = others.get(contentType);
        if (other != null) {
            other.commented(objectId, delta);
        } else {
            store.updatePost(objectId, post -> post.commentsCount = Math.max(0, post.commentsCount + delta));
        }
    }

    // ---- comments

    private Object post(Request request) {
        String userId = store.signedIn(request);
        String contentType = request.param("content_type");
        long objectId = id(request, "object_id");
        String content = request.param("content");
        if (content == null || content.isBlank()) {
            throw ApiError.business("评论内容不能为空");
        }
        if (content.codePointCount(0, content.length()) > MAX_CONTENT) {
            throw ApiError.business("评论不能超过" + MAX_CONTENT + "字");
        }
        String parentText = request.param("parent");
        long parentId = parentText == null || parentText.isBlank() ? 0 : id(request, "parent");
        synchronized (this) {
            requirePost(contentType, objectId);
            Comment comment = new Comment();
            if (parentId != 0) {
                Comment parent = comments.get(parentId);
                if (parent == null || parent.objectId != objectId || !parent.contentType.equals(contentType)) {
                    throw ApiError.business("回复的评论不存在或已被删除");
                }
                comment.root = parent.root;
            }
            comment.id = nextId++;
            if (parentId == 0) {
                comment.root = comment.id;
            }
            comment.contentType = contentType;
            comment.objectId = objectId;
            comment.authorId = userId;
            comment.parent = parentId;
            comment.content = content;
            comment.createdAt = System.currentTimeMillis();
            comments.put(comment.id, comment);
            commented(contentType, objectId, 1);
            if (FeedRoutes.CONTENT_TYPE.equals(contentType)) {
                store.addNotice(userId, parentId == 0 ? store.post(objectId).authorId : comments.get(parentId).authorId,
                        TrumpetRoutes.Notice.COMMENT, parentId == 0 ? "评论了你的动态" : "回复了你的评论", content, objectId);
            }
            log.accept("user " + userId + " commented " + comment.id + " on " + contentType + " " + objectId
                    + (parentId == 0 ? "" : " replying to " + parentId));
            return bean(comment, userId, false);
        }
    }

    private synchronized Object list(Request request, String contentType) {
        String viewer = store.signedIn(request);
        long objectId = id(request, "object_id");
        requirePost(contentType, objectId);
        String score = request.query.get("score");
        long before = score == null || score.isBlank() ? Long.MAX_VALUE : id(request, "score");
        List<Object> list = new ArrayList<>();
        boolean more = false;
        long last = 0;
        for (Comment c : comments.headMap(before, false).descendingMap().values()) {
            if (c.objectId != objectId || !c.contentType.equals(contentType) || c.parent != 0) {
                continue;
            }
            if (list.size() == PAGE_SIZE) {
                more = true;
                break;
            }
            list.add(bean(c, viewer, true));
            last = c.id;
        }
        return new Page(more, list, last == 0 ? (score == null ? "" : score) : String.valueOf(last));
    }

    private synchronized Object delete(Request request) {
        String userId = store.signedIn(request);
        Comment comment = comments.get(id(request, "comment_id"));
        if (comment == null) {
            throw ApiError.business("评论不存在或已被删除");
        }
        if (!comment.authorId.equals(userId)) {
            throw ApiError.business("只能删除自己的评论");
        }
        int removed = 0;
        for (Iterator<Comment> it = comments.values().iterator(); it.hasNext(); ) {
            Comment c = it.next();
            if (c == comment || under(c, comment.id)) {
                it.remove();
                removed++;
            }
        }
        int count = removed;
        commented(comment.contentType, comment.objectId, -count);
        log.accept("user " + userId + " deleted comment " + comment.id + " (" + removed + " with replies)");
        return new Count(removed);
    }

    /** Whether c replies, directly or through other replies, to the comment with this id. */
    private boolean under(Comment c, long ancestor) {
        for (Comment p = comments.get(c.parent); p != null; p = p.parent == 0 ? null : comments.get(p.parent)) {
            if (p.id == ancestor) {
                return true;
            }
        }
        return false;
    }

    // ---- likes

    private synchronized Object like(Request request, boolean like) {
        String userId = store.signedIn(request);
        String contentType = request.param("content_type");
        long objectId = id(request, "object_id");
        Set<String> likedBy;
        if (COMMENT.equals(contentType)) {
            Comment comment = comments.get(objectId);
            if (comment == null) {
                throw ApiError.business("评论不存在或已被删除");
            }
            likedBy = comment.likedBy;
        } else if (contentType != null && others.containsKey(contentType)) {
            requirePost(contentType, objectId);
            int count = others.get(contentType).like(objectId, userId, like);
            log.accept("user " + userId + (like ? " likes " : " no longer likes ") + contentType + " " + objectId);
            return new Count(count);
        } else {
            requirePost(contentType, objectId);
            likedBy = new LinkedHashSet<>();
            store.updatePost(objectId, post -> {
                if (like) {
                    post.likedBy.add(userId);
                } else {
                    post.likedBy.remove(userId);
                }
                likedBy.addAll(post.likedBy);
            });
            if (like) {
                store.addNotice(userId, store.post(objectId).authorId, TrumpetRoutes.Notice.LIKE, "赞了你的动态", "", objectId);
            }
        }
        if (like) {
            likedBy.add(userId);
        } else {
            likedBy.remove(userId);
        }
        log.accept("user " + userId + (like ? " likes " : " no longer likes ") + contentType + " " + objectId);
        return new Count(likedBy.size());
    }

    // ---- posts

    private synchronized Object deleteFeed(Request request) {
        String userId = store.signedIn(request);
        long feedId = id(request, "feed_id");
        FeedModel.Post post = store.post(feedId);
        if (post == null) {
            throw ApiError.business("动态不存在或已被删除");
        }
        if (!post.authorId.equals(userId)) {
            throw ApiError.business("只能删除自己的动态");
        }
        store.removePost(feedId);
        comments.values().removeIf(c -> c.objectId == feedId && c.contentType.equals(FeedRoutes.CONTENT_TYPE));
        log.accept("user " + userId + " deleted feed " + feedId);
        return new Count(1);
    }

    // ---- reports

    private synchronized Object report(Request request, boolean content) {
        String userId = store.signedIn(request);
        String peer = request.param("peer_uid");
        String reason = request.param("reason");
        if (reason == null || reason.isBlank()) {
            throw ApiError.business("请选择举报原因");
        }
        if (peer == null || !store.exists(peer.trim())) {
            throw ApiError.business("被举报的用户不存在");
        }
        if (peer.trim().equals(userId)) {
            throw ApiError.business("不能举报自己");
        }
        String contentType = null;
        Long objectId = null;
        if (content) {
            contentType = request.param("content_type");
            objectId = id(request, "object_id");
            if (contentType != null && others.containsKey(contentType) ? !others.get(contentType).exists(objectId)
                    : COMMENT.equals(contentType) ? !comments.containsKey(objectId) : store.post(objectId) == null
                    || !FeedRoutes.CONTENT_TYPE.equals(contentType)) {
                throw ApiError.business("举报的内容不存在或已被删除");
            }
        }
        reports.add(new Report(userId, peer.trim(), contentType, objectId, reason));
        log.accept("user " + userId + " reported user " + peer.trim()
                + (content ? " for " + contentType + " " + objectId : "") + ": " + reason);
        return new Count(reports.size());
    }

    // ---- helpers

    private void requirePost(String contentType, long objectId) {
        Commentable other = contentType == null ? null : others.get(contentType);
        if (other != null) {
            if (!other.exists(objectId)) {
                throw ApiError.business("内容不存在或已被删除");
            }
            return;
        }
        if (!FeedRoutes.CONTENT_TYPE.equals(contentType)) {
            throw ApiError.business("不支持的内容类型 " + contentType);
        }
        if (store.post(objectId) == null) {
            throw ApiError.business("动态不存在或已被删除");
        }
    }

    private static long id(Request request, String name) {
        String value = request.param(name);
        try {
            return Long.parseLong(value == null ? "" : value.trim());
        } catch (NumberFormatException e) {
            throw ApiError.business(name + " 参数不正确");
        }
    }

    /** CircleCommentsBean: the comment as the viewer sees it, with its replies when it is a top one. */
    private CommentBean bean(Comment c, String viewer, boolean withReplies) {
        CommentBean bean = new CommentBean();
        bean.comment_id = c.id;
        bean.user_info = account(c.authorId, viewer);
        bean.has_liked = c.likedBy.contains(viewer);
        bean.parent = c.parent;
        bean.content = c.content;
        bean.likes_count = c.likedBy.size();
        bean.publish_time = FeedRoutes.displayTime(c.createdAt);
        bean.level = c.parent == 0 ? 0 : 1;
        Comment parent = comments.get(c.parent);
        if (parent != null && parent.parent != 0) {
            bean.reply_to = account(parent.authorId, viewer);
        }
        if (withReplies) {
            for (Comment r : comments.descendingMap().values()) {
                if (r.parent != 0 && r.root == c.id) {
                    bean.children.add(bean(r, viewer, false));
                }
            }
        }
        return bean;
    }

    private Model.Account account(String userId, String viewer) {
        Model.Account account = Model.publicView(store.account(userId), viewer);
        account.relation_status = store.relationStatus(viewer, userId);
        return account;
    }

    static final class CommentBean {
        long comment_id;
        Model.Account user_info;
        boolean has_liked;
        Model.Account reply_to;
        long parent;
        String content;
        int is_delete;
        int likes_count;
        String publish_time;
        int comment_identification;
        int level;
        boolean expand_child;
        List<CommentBean> children = new ArrayList<>();
    }

    /** CircleCommentsResultBean. */
    static final class Page {
        final boolean has_next_page;
        final List<Object> list;
        final String score;

        Page(boolean has_next_page, List<Object> list, String score) {
            this.has_next_page = has_next_page;
            this.list = list;
            this.score = score;
        }
    }

    /** The count after the change (likes, comments removed, reports kept). */
    static final class Count {
        final int count;

        Count(int count) {
            this.count = count;
        }
    }
}
