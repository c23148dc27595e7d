// Stand-in for the app's backend server, which can't be had here: partner posts (找搭子).
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;
import java.util.function.Predicate;
import java.util.function.Supplier;

/**
 * PartnerService: partner posts are posts of the feed store (feed_from "partner", 主页可见), so
 * that likes, comments, the detail page and POST /api/v1/feed/del/ work on them as on any post;
 * this class keeps which posts are partner posts and their class (cls_id).
 * <ul>
 *   <li>GET /api/v1/partner/conf/: the partner classes {conf: [{cls_id, cls_name}]};
 *   <li>POST /api/v1/partner/create/ {content, feed_type, cls_id}: a new partner post (cls_id 0 = no class);
 *   <li>GET /api/v1/partner/list/?score and /api/v1/partner/mine/?score: everyone's or the viewer's
 *       partner posts, PartnerListResultBean pages of 10, newest first, each row a CircleBean with
 *       its class as partner_plate.
 * </ul>
 */
final class PartnerRoutes {
    static final String FEED_FROM = "partner";
    private static final Map<Integer, String> CLASSES = new LinkedHashMap<>();

    static {
        CLASSES.put(1, "学习搭子");
        CLASSES.put(2, "运动搭子");
        CLASSES.put(3, "饭搭子");
        CLASSES.put(4, "游戏搭子");
        CLASSES.put(5, "旅行搭子");
    }

    private final Store store;
    private final FeedRoutes feeds;
    private final Consumer<String> log;
    /** feed_id -> cls_id of each partner post. */
    private final Map<Long, Integer> partnerPosts = new ConcurrentHashMap<>();

    private PartnerRoutes(Store store, Supplier<String> baseUrl, Consumer<String> log) {
        this.store = store;
        this.feeds = new FeedRoutes(store, baseUrl, log);
        this.log = log;
    }

    static void register(Routes routes, Store store, Supplier<String> baseUrl, Consumer<String> log) {
        PartnerRoutes r = new PartnerRoutes(store, baseUrl, log);
        routes.get("/api/v1/partner/conf/", r::conf);
        routes.post("/api/v1/partner/create/", r::create);
        routes.get("/api/v1/partner/list/", r::list);
        routes.get("/api/v1/partner/mine/", r::mine);
    }

    private Object conf(Request request) {
        store.signedIn(request);
        List<Map<String, Object>> conf = new ArrayList<>();
        for (Map.Entry<Integer, String> c : CLASSES.entrySet()) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("cls_id", c.getKey());
            item.put("cls_name", c.getValue());
            conf.add(item);
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("conf", conf);
        return result;
    }

    private Object create(Request request) {
        String userId = store.signedIn(request);
        String content;
        int feedType;
        int clsId;
        try {
            JsonObject body = request.json();
            content = body.has("content") && !body.get("content").isJsonNull() ? body.get("content").getAsString() : "";
            feedType = body.has("feed_type") ? body.get("feed_type").getAsInt() : 1;
            clsId = body.has("cls_id") ? body.get("cls_id").getAsInt() : 0;
        } catch (JsonParseException | IllegalStateException | NumberFormatException | UnsupportedOperationException e) {
            throw ApiError.badRequest("请求参数格式不正确: " + e.getMessage());
        }
        if (content.isBlank()) {
            throw ApiError.business("请输入内容");
        }
        if (content.codePointCount(0, content.length()) > FeedRoutes.MAX_CONTENT) {
            throw ApiError.business("内容不能超过" + FeedRoutes.MAX_CONTENT + "字");
        }
        if (clsId != 0 && !CLASSES.containsKey(clsId)) {
            throw ApiError.business("未知的分类 " + clsId);
        }
        FeedModel.Post post = new FeedModel.Post();
        post.authorId = userId;
        post.feedFrom = FEED_FROM;
        post.feedType = feedType;
        post.videoFileId = "";
        post.content = content;
        post.showType = FeedModel.RANGE_HOME; // out of the circle feeds, on the author's home page and detail
        FeedModel.Post stored = store.addPost(post);
        partnerPosts.put(stored.feedId, clsId);
        log.accept("user " + userId + " posted partner post " + stored.feedId + " (cls_id " + clsId + ")");
        JsonObject result = row(stored, userId);
        result.addProperty("user_id", userId);
        return result;
    }

    private Object list(Request request) {
        String viewer = store.signedIn(request);
        return page(request, viewer, post -> true);
    }

    private Object mine(Request request) {
        String viewer = store.signedIn(request);
        return page(request, viewer, post -> post.authorId.equals(viewer));
    }

    private Object page(Request request, String viewer, Predicate<FeedModel.Post> filter) {
        String score = request.query.get("score");
        long before = request.cursor(0);
        List<FeedModel.Post> posts = store.posts(p -> partnerPosts.containsKey(p.feedId) && filter.test(p),
                before, FeedRoutes.PAGE_SIZE + 1);
        boolean more = posts.size() > FeedRoutes.PAGE_SIZE;
        if (more) {
            posts = posts.subList(0, FeedRoutes.PAGE_SIZE);
        }
        List<JsonElement> results = new ArrayList<>();
        for (FeedModel.Post post : posts) {
            results.add(row(post, viewer));
        }
        Map<String, Object> page = new LinkedHashMap<>();
        page.put("has_next_page", more);
        page.put("results", results);
        page.put("score", posts.isEmpty() ? (score == null ? "" : score.trim()) : String.valueOf(posts.get(posts.size() - 1).feedId));
        return page;
    }

    /** The post as the viewer sees it, with its class as the plate shown before the text. */
    private JsonObject row(FeedModel.Post post, String viewer) {
        JsonObject row = Json.GSON.toJsonTree(feeds.bean(post, viewer)).getAsJsonObject();
        String cls = CLASSES.get(partnerPosts.getOrDefault(post.feedId, 0));
        row.addProperty("partner_plate", cls == null ? "" : "#" + cls + "# ");
        return row;
    }
}
