// Stand-in for the app's backend server, which can't be had here: posts and the feeds that list them.
package backend;

import com.google.gson.JsonParseException;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Predicate;
import java.util.function.Supplier;

/**
 * POST /api/v1/feed/create/ (PublishCommunityParams -> CircleBean) and the lists of CircleApi and
 * UserApi, each a CircleResultBean page of 10, newest first, paged by the score cursor (the feed_id
 * of the last post of the previous page; empty for the first page):
 * <ul>
 *   <li>GET /api/v1/feed/world/?score: the circle, everyone's 校圈可见 posts plus 好友可见 posts of
 *       users who follow each other with the viewer, and the viewer's own;
 *   <li>GET /api/v1/feed/visitor_world/?score: what anyone, signed in or not, may see: 校圈可见 posts;
 *   <li>GET /api/v1/newsfeed/list/?score: the circle, limited to the viewer and the users they follow;
 *   <li>GET /api/v1/feed/home_page/?score&amp;target_uid: one user's posts as the viewer may see
 *       them on that user's home page (anonymous posts only for the author); looking at another
 *       user's first page records a visit;
 *   <li>GET /api/v1/feed/detail/?feed_id: one post (CircleBean).
 *   <li>GET /api/v1/feed/tag/new/ and /api/v1/feed/tag/hot/?tag_id&amp;score&amp;source: a topic's
 *       posts that the circle shows the viewer, newest first or most liked and commented first (the
 *       hot list's score is an offset); source on_campus keeps the authors of the viewer's school,
 *       after_school keeps all.
 * </ul>
 * Topics (TagBean): GET /api/v1/tag/search/?tag_name lists those whose name holds the text, most
 * members first; POST /api/v1/tag/create/ {tag_name} makes one, or answers the one of that name. A
 * post names its topic by tag_id, and member_num counts the users who posted in it.
 * Anonymous posts (is_private) show the author's private_uid and 匿名用户 instead of the account.
 * share_url points at a page this server serves (/share/feed/?feed_id=N) for 校圈可见 posts.
 */
final class FeedRoutes {
    static final int PAGE_SIZE = 10;
    static final int MAX_CONTENT = 2000;
    static final int MAX_PICTURES = 9;
    static final String CONTENT_TYPE = "tweet";
    private static final Set<String> FEED_FROM = Set.of("base", "tease", "confession");

    private static final DateTimeFormatter FULL = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final DateTimeFormatter HOUR_MINUTE = DateTimeFormatter.ofPattern("HH:mm");
    private static final DateTimeFormatter MONTH_DAY = DateTimeFormatter.ofPattern("MM-dd");
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");

    private final Store store;
    private final Supplier<String> baseUrl;
    private final Consumer<String> log;

    FeedRoutes(Store store, Supplier<String> baseUrl, Consumer<String> log) {
        this.store = store;
        this.baseUrl = baseUrl;
        this.log = log;
    }

    static void register(Routes routes, Store store, Supplier<String> baseUrl, Consumer<String> log) {
        FeedRoutes r = new FeedRoutes(store, baseUrl, log);
        routes.post("/api/v1/feed/create/", r::create);
        routes.get("/api/v1/feed/world/", r::world);
        routes.get("/api/v1/feed/visitor_world/", r::visitorWorld);
        routes.get("/api/v1/newsfeed/list/", r::newsfeed);
        routes.get("/api/v1/feed/home_page/", r::homePage);
        routes.get("/api/v1/feed/detail/", r::detail);
        routes.get("/share/feed/", r::sharePage);
        routes.get("/api/v1/feed/tag/new/", request -> r.topicPage(request, false));
        routes.get("/api/v1/feed/tag/hot/", request -> r.topicPage(request, true));
        routes.get("/api/v1/tag/search/", r::searchTag);
        routes.post("/api/v1/tag/create/", r::createTag);
    }

    // ---- publishing

    private Object create(Request request) {
        String userId = store.signedIn(request);
        FeedModel.PublishParams params;
        try {
            params = Json.GSON.fromJson(request.json(), FeedModel.PublishParams.class);
        } catch (JsonParseException | NumberFormatException e) {
            throw ApiError.badRequest("请求参数格式不正确: " + e.getMessage());
        }
        String feedFrom = params.feed_from == null || params.feed_from.isBlank() ? "base" : params.feed_from.trim();
        if (!FEED_FROM.contains(feedFrom)) {
            throw ApiError.business("未知的发布类型 " + feedFrom);
        }
        if (params.show_type < FeedModel.RANGE_CIRCLE || params.show_type > FeedModel.RANGE_SELF) {
            throw ApiError.business("未知的可见范围 " + params.show_type);
        }
        String content = params.content == null ? "" : params.content;
        if (content.codePointCount(0, content.length()) > MAX_CONTENT) {
            throw ApiError.business("内容不能超过" + MAX_CONTENT + "字");
        }
        if (params.tag_id != 0 && store.tag(params.tag_id) == null) {
            throw ApiError.business("话题不存在");
        }
        List<FeedModel.Attachment> attachments = attachments(params.content_detail);
        if (content.isBlank() && attachments.isEmpty()) {
            throw ApiError.business("请输入内容或添加图片、视频");
        }
        FeedModel.Post post = new FeedModel.Post();
        post.authorId = userId;
        post.feedFrom = feedFrom;
        post.feedType = params.feed_type;
        post.videoFileId = params.video_file_id == null ? "" : params.video_file_id;
        post.geo = params.geoinfo;
        post.content = content;
        post.attachments = attachments;
        post.isPrivate = params.is_private;
        post.tagId = params.tag_id;
        post.showType = params.show_type;
        FeedModel.Post stored = store.addPost(post);
        log.accept("user " + userId + " posted feed " + stored.feedId + " (" + feedFrom + ", show_type "
                + stored.showType + (stored.isPrivate ? ", anonymous" : "") + ", " + attachments.size()
                + " attachment" + (attachments.size() == 1 ? "" : "s") + ")");
        return bean(stored, userId);
    }

    static List<FeedModel.Attachment> attachments(FeedModel.ContentDetail detail) {
        List<FeedModel.Attachment> result = new ArrayList<>();
        if (detail == null || detail.attachments == null) {
            return result;
        }
        int pictures = 0;
        int videos = 0;
        for (FeedModel.Attachment a : detail.attachments) {
            if (a == null) {
                continue;
            }
            if (a.type != FeedModel.MEDIA_PICTURE && a.type != FeedModel.MEDIA_VIDEO) {
                throw ApiError.business("未知的附件类型 " + a.type);
            }
            if (a.data == null || a.data.url == null || a.data.url.isBlank()) {
                throw ApiError.business("附件缺少 url");
            }
            if (a.type == FeedModel.MEDIA_PICTURE) {
                pictures++;
            } else {
                videos++;
            }
            FeedModel.Attachment copy = new FeedModel.Attachment();
            copy.type = a.type;
            copy.data = new FeedModel.Media();
            copy.data.url = a.data.url.trim();
            copy.data.cover = a.data.cover == null ? "" : a.data.cover;
            copy.data.fileName = a.data.fileName == null ? "" : a.data.fileName;
            copy.data.w = a.data.w;
            copy.data.h = a.data.h;
            copy.data.duration = a.data.duration;
            result.add(copy);
        }
        if (pictures > MAX_PICTURES) {
            throw ApiError.business("最多上传" + MAX_PICTURES + "张图片");
        }
        if (videos > 1 || (videos == 1 && pictures > 0)) {
            throw ApiError.business("视频只能单独发布一个");
        }
        return result;
    }

    // ---- lists

    private Object world(Request request) {
        String viewer = store.signedIn(request);
        return page(request, viewer, post -> inCircle(post, viewer));
    }

    private Object visitorWorld(Request request) {
        String viewer = store.userOf(request.bearer()); // signed in or not
        return page(request, viewer, post -> post.showType == FeedModel.RANGE_CIRCLE);
    }

    private Object newsfeed(Request request) {
        String viewer = store.signedIn(request);
        return page(request, viewer, post -> (post.authorId.equals(viewer) || store.follows(viewer, post.authorId))
                && inCircle(post, viewer));
    }

    private Object homePage(Request request) {
        String viewer = store.signedIn(request);
        String target = request.query.get("target_uid");
        target = target == null || target.isBlank() ? viewer : target.trim();
        if (!store.exists(target)) {
            throw ApiError.business("用户不存在");
        }
        String score = request.query.get("score");
        if (score == null || score.isBlank()) {
            store.recordVisit(viewer, target);
        }
        String host = target;
        return page(request, viewer, post -> post.authorId.equals(host) && onHomePage(post, viewer));
    }

    private Object detail(Request request) {
        String viewer = store.signedIn(request);
        FeedModel.Post post = store.post(feedId(request));
        if (post == null || !(inCircle(post, viewer) || onHomePage(post, viewer))) {
            throw ApiError.business("动态不存在或已被删除");
        }
        return bean(post, viewer);
    }

    /** One page of the posts passing the filter, from the request's score cursor. */
    private FeedModel.CircleResult page(Request request, String viewer, Predicate<FeedModel.Post> filter) {
        String score = request.query.get("score");
        long before = request.cursor(0);
        if (score != null && !score.isBlank() && before <= 0) {
            throw ApiError.business("score 参数不正确");
        }
        List<FeedModel.Post> posts = store.posts(filter, before, PAGE_SIZE + 1);
        boolean more = posts.size() > PAGE_SIZE;
        if (more) {
            posts = posts.subList(0, PAGE_SIZE);
        }
        List<FeedModel.CircleBean> results = new ArrayList<>();
        for (FeedModel.Post post : posts) {
            results.add(bean(post, viewer));
        }
        String next = posts.isEmpty() ? (score == null ? "" : score.trim())
                : String.valueOf(posts.get(posts.size() - 1).feedId);
        return new FeedModel.CircleResult(more, results, next, new ArrayList<>());
    }

    /** Whether the post shows in the viewer's circle feeds (world, newsfeed). */
    private boolean inCircle(FeedModel.Post post, String viewer) {
        switch (post.showType) {
            case FeedModel.RANGE_CIRCLE:
                return true;
            case FeedModel.RANGE_FRIENDS:
                return viewer != null && (post.authorId.equals(viewer) || store.friends(viewer, post.authorId));
            default:
                return false;
        }
    }

    /** Whether the post shows on its author's home page for the viewer. */
    private boolean onHomePage(FeedModel.Post post, String viewer) {
        if (post.authorId.equals(viewer)) {
            return true;
        }
        if (post.isPrivate) {
            return false;
        }
        switch (post.showType) {
            case FeedModel.RANGE_CIRCLE:
            case FeedModel.RANGE_HOME:
                return true;
            case FeedModel.RANGE_FRIENDS:
                return viewer != null && store.friends(viewer, post.authorId);
            default:
                return false;
        }
    }

    private static long feedId(Request request) {
        String id = request.query.get("feed_id");
        try {
            return Long.parseLong(id == null ? "" : id.trim());
        } catch (NumberFormatException e) {
            throw ApiError.business("feed_id 参数不正确");
        }
    }

    // ---- replies

    /** The post as the viewer sees it. */
    FeedModel.CircleBean bean(FeedModel.Post post, String viewer) {
        FeedModel.CircleBean bean = new FeedModel.CircleBean();
        bean.feed_id = post.feedId;
        bean.user_info = author(post, viewer);
        bean.tag_info = post.tagId == 0 ? null : tag(store.tag(post.tagId));
        bean.feed_from = post.feedFrom;
        bean.feed_type = post.feedType;
        bean.geo_info = post.geo;
        bean.content_detail = new FeedModel.ContentDetail();
        bean.content_detail.attachments = post.attachments;
        bean.content = post.content;
        bean.acl_type = 0;
        bean.show_type = post.showType;
        bean.is_private = post.isPrivate;
        bean.publish_time = displayTime(post.createdAt);
        bean.updated_at = FULL.format(LocalDateTime.ofInstant(Instant.ofEpochMilli(post.updatedAt), ZoneId.systemDefault()));
        bean.likes_count = post.likedBy.size();
        bean.comments_count = post.commentsCount;
        bean.has_liked = viewer != null && post.likedBy.contains(viewer);
        bean.content_type = CONTENT_TYPE;
        bean.share_url = baseUrl.get() + "/share/feed/?feed_id=" + post.feedId;
        bean.expanded = false;
        return bean;
    }

    /** The author's account as the viewer may see it; an anonymous post shows only its private_uid. */
    private Model.Account author(FeedModel.Post post, String viewer) {
        Model.Account account = store.account(post.authorId);
        if (post.isPrivate) {
            Model.Account anonymous = new Model.Account();
            anonymous.base.user_id = account.base.private_uid;
            anonymous.base.private_uid = account.base.private_uid;
            anonymous.profile.nickname = "匿名用户";
            anonymous.relation_status = 0;
            anonymous.token_info = new Model.ImToken();
            return anonymous;
        }
        Model.Account shown = Model.publicView(account, viewer);
        shown.relation_status = store.relationStatus(viewer, post.authorId);
        return shown;
    }

    /** How the app shows a time: 刚刚, N分钟前, N小时前, 昨天 HH:mm, MM-dd, or yyyy-MM-dd. */
    static String displayTime(long millis) {
        long ago = System.currentTimeMillis() - millis;
        if (ago < 60_000) {
            return "刚刚";
        }
        if (ago < 3_600_000) {
            return (ago / 60_000) + "分钟前";
        }
        LocalDateTime time = LocalDateTime.ofInstant(Instant.ofEpochMilli(millis), ZoneId.systemDefault());
        LocalDate today = LocalDate.now();
        if (ago < 86_400_000 && time.toLocalDate().equals(today)) {
            return (ago / 3_600_000) + "小时前";
        }
        if (time.toLocalDate().equals(today.minusDays(1))) {
            return "昨天 " + HOUR_MINUTE.format(time);
        }
        if (time.getYear() == today.getYear()) {
            return MONTH_DAY.format(time);
        }
        return DAY.format(time);
    }

    // ---- topics

    private Object topicPage(Request request, boolean hot) {
        String viewer = store.signedIn(request);
        long tagId;
        try {
            tagId = Long.parseLong(String.valueOf(request.query.get("tag_id")).trim());
        } catch (NumberFormatException e) {
            throw ApiError.business("tag_id 参数不正确");
        }
        String source = request.query.getOrDefault("source", "");
        int school = store.account(viewer).base.school_id;
        Predicate<FeedModel.Post> filter = post -> post.tagId == tagId && inCircle(post, viewer)
                && (!"on_campus".equals(source) || store.account(post.authorId).base.school_id == school);
        if (!hot) {
            return page(request, viewer, filter);
        }
        String score = request.query.get("score");
        int from;
        try {
            from = score == null || score.isBlank() ? 0 : Integer.parseInt(score.trim());
        } catch (NumberFormatException e) {
            throw ApiError.business("score 参数不正确");
        }
        List<FeedModel.Post> posts = new ArrayList<>(store.posts(filter, 0, Integer.MAX_VALUE));
        posts.sort((a, b) -> Integer.compare(b.likedBy.size() + b.commentsCount, a.likedBy.size() + a.commentsCount));
        List<FeedModel.CircleBean> results = new ArrayList<>();
        for (FeedModel.Post post : posts.subList(Math.min(from, posts.size()), Math.min(from + PAGE_SIZE, posts.size()))) {
            results.add(bean(post, viewer));
        }
        return new FeedModel.CircleResult(from + PAGE_SIZE < posts.size(), results,
                String.valueOf(from + results.size()), new ArrayList<>());
    }

    private Object searchTag(Request request) {
        store.signedIn(request);
        String name = request.query.getOrDefault("tag_name", "").trim();
        if (name.isEmpty()) {
            throw ApiError.business("请输入话题名称");
        }
        List<FeedModel.Tag> found = new ArrayList<>();
        for (FeedModel.Tag tag : store.tagsContaining(name)) {
            found.add(tag(tag));
        }
        found.sort((a, b) -> Long.compare(b.member_num, a.member_num));
        return Json.obj("results", found);
    }

    private Object createTag(Request request) {
        String userId = store.signedIn(request);
        String name = request.param("tag_name");
        name = name == null ? "" : name.trim();
        if (name.startsWith("#")) {
            name = name.substring(1).trim();
        }
        if (name.isEmpty()) {
            throw ApiError.business("话题名称不能为空");
        }
        FeedModel.Tag tag = tag(store.tagNamed(name, userId));
        log.accept("user " + userId + " chose topic " + tag.id + " #" + tag.tag_name);
        return tag;
    }

    /** The topic with its member count. */
    private FeedModel.Tag tag(FeedModel.Tag tag) {
        if (tag != null) {
            Set<String> members = new java.util.HashSet<>();
            for (FeedModel.Post post : store.posts(p -> p.tagId == tag.id, 0, Integer.MAX_VALUE)) {
                members.add(post.authorId);
            }
            tag.member_num = members.size();
        }
        return tag;
    }

    // ---- share page

    private Object sharePage(Request request) {
        FeedModel.Post post = store.post(feedId(request));
        if (post == null || post.showType != FeedModel.RANGE_CIRCLE) {
            throw new ApiError(404, 404, "动态不存在或不公开");
        }
        Model.Account author = author(post, null);
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>小柒同学动态</title></head><body>");
        html.append("<h1>").append(escape(author.profile.nickname)).append("</h1>");
        html.append("<p>").append(escape(post.content)).append("</p>");
        for (FeedModel.Attachment a : post.attachments) {
            if (a.type == FeedModel.MEDIA_PICTURE) {
                html.append("<img src=\"").append(escape(a.data.url)).append("\" width=\"300\">");
            } else {
                html.append("<video controls src=\"").append(escape(a.data.url)).append("\"></video>");
            }
        }
        html.append("<p>").append(escape(displayTime(post.createdAt))).append("</p></body></html>");
        return new Routes.Page("text/html; charset=utf-8", html.toString());
    }

    private static String escape(String text) {
        if (text == null) {
            return "";
        }
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
