// Stand-in for the app's backend server, which can't be had here: interest circles (兴趣圈).
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.time.Duration;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;
import java.util.function.Predicate;
import java.util.function.Supplier;

/**
 * InterestApi: circles with their members, plates (版区) and notice, kept in memory; the posts of a
 * circle are posts of the feed store (feed_from "interest", 主页可见) so that likes, comments, the
 * detail page and POST /api/v1/feed/del/ work on them as on any post; this class keeps which circle
 * and plate each belongs to. Roles: 0 not joined, 1 member, 10 the circle's creator (圈主).
 * <ul>
 *   <li>GET /api/v1/interest/category/list/: {conf_list: [{cid, e_name, name, switch}]}; cid -1 lists
 *       the viewer's circles, 0 all circles;
 *   <li>GET /api/v1/interest/circle/qualification/: may the viewer create a circle {is_allow, tips};
 *   <li>POST /api/v1/interest/circle/create/ {classification, caption, description, picture_url, is_school};
 *   <li>GET /api/v1/interest/circle/list/?score&classification&join (join: only circles joined),
 *       /circle/joined/?score and /circle/search/?keywords&score&is_school: InterestCircleListBean pages;
 *   <li>GET /api/v1/interest/circle/detail/?circle_id: InterestDetailBean;
 *   <li>POST /api/v1/interest/circle/join/ and /circle/leave/ {circle_id};
 *   <li>GET /api/v1/interest/member/list/?score&circle_id (the creator as leader_list on the first page),
 *       POST /api/v1/interest/member/remove/ {circle_id, peer_uid} (creator only);
 *   <li>POST /api/v1/interest/notice/publish/ {circle_id, announcement} (creator only): the new detail;
 *   <li>GET /api/v1/interest/plate/qualification/?circle_id, POST /api/v1/interest/plate/publish/
 *       {circle_id, plate_text} (creator only): {plates};
 *   <li>GET /api/v1/interest/feed/list/ and /feed/mine/?score&circle_id&plate_text (a plate's slug or
 *       text; "" for all): a circle's posts, or the viewer's; GET /api/v1/interest/circle/mine/?score:
 *       the viewer's posts in all circles (我发布的). Posts come in through {@link #addPost}, from
 *       POST /api/v1/interest/feed/create/ {circle_id, plate_text, content, feed_type, content_detail}.
 * </ul>
 */
final class InterestRoutes {
    static final String FEED_FROM = "interest";
    static final int ROLE_NONE = 0;
    static final int ROLE_MEMBER = 1;
    static final int ROLE_OWNER = 10;
    static final int MAX_OWNED_CIRCLES = 3;
    static final int MAX_PLATES = 5;
    static final int MAX_NOTICE = 200;
    static final String ALL_PLATE = "全部";
    private static final int PAGE_SIZE = 10;
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
    private static final Map<Integer, String[]> CATEGORIES = new LinkedHashMap<>();

    static {
        CATEGORIES.put(-1, new String[] {"mine", "我的圈子"});
        CATEGORIES.put(0, new String[] {"all", "推荐"});
        CATEGORIES.put(1, new String[] {"sports", "运动"});
        CATEGORIES.put(2, new String[] {"study", "学习"});
        CATEGORIES.put(3, new String[] {"games", "游戏"});
        CATEGORIES.put(4, new String[] {"music", "音乐"});
        CATEGORIES.put(5, new String[] {"food", "美食"});
    }

    static final class Circle {
        long id;
        String ownerId;
        String caption;
        String description;
        String pictureUrl;
        int classification;
        boolean isSchool;
        int schoolId;
        long createdAt;
        int plateSeq;
        /** plate_text -> slug, "全部" first with slug "". */
        final Map<String, String> plates = new LinkedHashMap<>();
        /** user_id -> joined at, the creator first. */
        final Map<String, Long> members = new LinkedHashMap<>();
        String notice;
        long noticeAt;
    }

    private final Store store;
    private final FeedRoutes feeds;
    private final Consumer<String> log;
    private final Map<Long, Circle> circles = new LinkedHashMap<>();
    /** feed_id -> {circle_id} and feed_id -> plate slug of each circle post. */
    private final Map<Long, Long> postCircle = new ConcurrentHashMap<>();
    private final Map<Long, String> postPlate = new ConcurrentHashMap<>();
    private long nextCircleId = 1;

    private InterestRoutes(Store store, Supplier<String> baseUrl, Consumer<String> log) {
        this.store = store;
        this.feeds = new FeedRoutes(store, baseUrl, log);
        this.log = log;
    }

    static InterestRoutes register(Routes routes, Store store, Supplier<String> baseUrl, Consumer<String> log) {
        InterestRoutes r = new InterestRoutes(store, baseUrl, log);
        routes.get("/api/v1/interest/category/list/", r::categories);
        routes.get("/api/v1/interest/circle/qualification/", r::qualification);
        routes.post("/api/v1/interest/circle/create/", r::create);
        routes.get("/api/v1/interest/circle/list/", r::list);
        routes.get("/api/v1/interest/circle/joined/", r::joined);
        routes.get("/api/v1/interest/circle/search/", r::search);
        routes.get("/api/v1/interest/circle/detail/", r::detail);
        routes.post("/api/v1/interest/circle/join/", r::join);
        routes.post("/api/v1/interest/circle/leave/", r::leave);
        routes.get("/api/v1/interest/member/list/", r::members);
        routes.post("/api/v1/interest/member/remove/", r::removeMember);
        routes.post("/api/v1/interest/notice/publish/", r::publishNotice);
        routes.get("/api/v1/interest/plate/qualification/", r::plateQualification);
        routes.post("/api/v1/interest/plate/publish/", r::publishPlate);
        routes.get("/api/v1/interest/feed/list/", r::feedList);
        routes.get("/api/v1/interest/feed/mine/", r::feedMine);
        routes.get("/api/v1/interest/circle/mine/", r::myPosts);
        routes.post("/api/v1/interest/feed/create/", r::publishFeed);
        return r;
    }

    // ---- categories and creation

    private Object categories(Request request) {
        store.signedIn(request);
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map.Entry<Integer, String[]> c : CATEGORIES.entrySet()) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("cid", c.getKey());
            item.put("e_name", c.getValue()[0]);
            item.put("name", c.getValue()[1]);
            item.put("switch", true);
            list.add(item);
        }
        return Map.of("conf_list", list);
    }

    private Object qualification(Request request) {
        String userId = store.signedIn(request);
        boolean verified = store.account(userId).base.chick_active == 30;
        boolean room;
        synchronized (this) {
            room = circles.values().stream().filter(c -> c.ownerId.equals(userId)).count() < MAX_OWNED_CIRCLES;
        }
        return qualificationBean(tip("完成学生认证", verified), tip("创建的圈子不超过" + MAX_OWNED_CIRCLES + "个", room));
    }

    private Object create(Request request) {
        String userId = store.signedIn(request);
        String caption = text(request, "caption");
        String description = text(request, "description");
        String picture = text(request, "picture_url");
        int classification = (int) number(request, "classification");
        boolean isSchool = Boolean.parseBoolean(text(request, "is_school"));
        if (caption.isEmpty()) {
            throw ApiError.business("请输入圈子名称");
        }
        if (description.isEmpty()) {
            throw ApiError.business("请输入圈子简介");
        }
        if (picture.isEmpty()) {
            throw ApiError.business("请上传圈子封面");
        }
        if (classification <= 0 || !CATEGORIES.containsKey(classification)) {
            throw ApiError.business("请选择圈子分类");
        }
        Model.Account account = store.account(userId);
        synchronized (this) {
            if (account.base.chick_active != 30
                    || circles.values().stream().filter(c -> c.ownerId.equals(userId)).count() >= MAX_OWNED_CIRCLES) {
                throw ApiError.business("暂不满足创建圈子的条件");
            }
            Circle circle = new Circle();
            circle.id = nextCircleId++;
            circle.ownerId = userId;
            circle.caption = caption;
            circle.description = description;
            circle.pictureUrl = picture;
            circle.classification = classification;
            circle.isSchool = isSchool;
            circle.schoolId = account.base.school_id;
            circle.createdAt = System.currentTimeMillis();
            circle.plates.put(ALL_PLATE, "");
            circle.members.put(userId, circle.createdAt);
            circles.put(circle.id, circle);
            log.accept("user " + userId + " created interest circle " + circle.id + " " + caption);
            return circleBean(circle, userId);
        }
    }

    // ---- lists

    private Object list(Request request) {
        String viewer = store.signedIn(request);
        int classification = (int) number(request, "classification");
        boolean join = Boolean.parseBoolean(text(request, "join"));
        return page(request, c -> (classification == 0 || classification == c.classification
                || classification < 0 && c.members.containsKey(viewer))
                && (!join || c.members.containsKey(viewer)), viewer);
    }

    private Object joined(Request request) {
        String viewer = store.signedIn(request);
        return page(request, c -> c.members.containsKey(viewer), viewer);
    }

    private Object search(Request request) {
        String viewer = store.signedIn(request);
        String keywords = text(request, "keywords").toLowerCase();
        if (keywords.isEmpty()) {
            throw ApiError.business("请输入搜索内容");
        }
        boolean school = Boolean.parseBoolean(text(request, "is_school"));
        int schoolId = store.account(viewer).base.school_id;
        return page(request, c -> (c.caption.toLowerCase().contains(keywords) || c.description.toLowerCase().contains(keywords))
                && (!school || c.schoolId == schoolId), viewer);
    }

    /** Newest circle first, pages of 10; score is the last circle_id given. */
    private synchronized Object page(Request request, Predicate<Circle> filter, String viewer) {
        long before = cursor(request);
        List<JsonElement> results = new ArrayList<>();
        boolean more = false;
        List<Circle> all = new ArrayList<>(circles.values());
        for (int i = all.size() - 1; i >= 0; i--) {
            Circle c = all.get(i);
            if ((before > 0 && c.id >= before) || !filter.test(c)) {
                continue;
            }
            if (results.size() == PAGE_SIZE) {
                more = true;
                break;
            }
            results.add(Json.GSON.toJsonTree(circleBean(c, viewer)));
        }
        String score = results.isEmpty() ? "" : results.get(results.size() - 1).getAsJsonObject().get("circle_id").getAsString();
        return pageOf(results, more, score);
    }

    // ---- one circle

    private Object detail(Request request) {
        String viewer = store.signedIn(request);
        synchronized (this) {
            return detailBean(circle(request), viewer);
        }
    }

    private Object join(Request request) {
        String viewer = store.signedIn(request);
        int schoolId = store.account(viewer).base.school_id;
        synchronized (this) {
            Circle circle = circle(request);
            if (circle.members.containsKey(viewer)) {
                throw ApiError.business("你已加入该圈子");
            }
            if (circle.isSchool && circle.schoolId != schoolId) {
                throw ApiError.business("该圈子仅限本校同学加入");
            }
            circle.members.put(viewer, System.currentTimeMillis());
            log.accept("user " + viewer + " joined interest circle " + circle.id);
            return Map.of("member_count", circle.members.size());
        }
    }

    private Object leave(Request request) {
        String viewer = store.signedIn(request);
        synchronized (this) {
            Circle circle = circle(request);
            if (circle.ownerId.equals(viewer)) {
                throw ApiError.business("圈主不能退出自己的圈子");
            }
            if (circle.members.remove(viewer) == null) {
                throw ApiError.business("你还没有加入该圈子");
            }
            log.accept("user " + viewer + " left interest circle " + circle.id);
            return Map.of("member_count", circle.members.size());
        }
    }

    private Object members(Request request) {
        String viewer = store.signedIn(request);
        synchronized (this) {
            Circle circle = circle(request);
            long after = cursor(request);
            List<JsonElement> results = new ArrayList<>();
            boolean more = false;
            int index = 0;
            for (Map.Entry<String, Long> m : circle.members.entrySet()) {
                index++;
                if (m.getKey().equals(circle.ownerId) || index <= after) {
                    continue;
                }
                if (results.size() == PAGE_SIZE) {
                    more = true;
                    break;
                }
                results.add(memberBean(circle, m.getKey(), m.getValue(), viewer));
                after = index;
            }
            JsonObject page = pageOf(results, more, String.valueOf(after));
            List<JsonElement> leaders = new ArrayList<>();
            if (cursor(request) == 0) {
                leaders.add(memberBean(circle, circle.ownerId, circle.members.get(circle.ownerId), viewer));
            }
            page.add("leader_list", Json.GSON.toJsonTree(leaders));
            page.addProperty("leader_count", 1);
            page.addProperty("member_count", circle.members.size());
            return page;
        }
    }

    private Object removeMember(Request request) {
        String viewer = store.signedIn(request);
        String peer = text(request, "peer_uid");
        synchronized (this) {
            Circle circle = ownCircle(request, viewer, "只有圈主可以移出成员");
            if (peer.equals(circle.ownerId)) {
                throw ApiError.business("不能移出圈主");
            }
            if (circle.members.remove(peer) == null) {
                throw ApiError.business("该用户不是圈内成员");
            }
            log.accept("user " + viewer + " removed " + peer + " from interest circle " + circle.id);
            return Map.of("member_count", circle.members.size());
        }
    }

    private Object publishNotice(Request request) {
        String viewer = store.signedIn(request);
        String notice = text(request, "announcement");
        if (notice.isEmpty()) {
            throw ApiError.business("请输入公告内容");
        }
        if (notice.codePointCount(0, notice.length()) > MAX_NOTICE) {
            throw ApiError.business("公告不能超过" + MAX_NOTICE + "字");
        }
        synchronized (this) {
            Circle circle = ownCircle(request, viewer, "只有圈主可以发布公告");
            circle.notice = notice;
            circle.noticeAt = System.currentTimeMillis();
            return detailBean(circle, viewer);
        }
    }

    private Object plateQualification(Request request) {
        String viewer = store.signedIn(request);
        synchronized (this) {
            Circle circle = circle(request);
            return qualificationBean(tip("你是本圈圈主", circle.ownerId.equals(viewer)),
                    tip("版区不超过" + MAX_PLATES + "个", circle.plates.size() - 1 < MAX_PLATES));
        }
    }

    private Object publishPlate(Request request) {
        String viewer = store.signedIn(request);
        String text = text(request, "plate_text");
        if (text.isEmpty()) {
            throw ApiError.business("请输入版区名称");
        }
        synchronized (this) {
            Circle circle = ownCircle(request, viewer, "只有圈主可以新增版区");
            if (circle.plates.containsKey(text)) {
                throw ApiError.business("版区已存在");
            }
            if (circle.plates.size() - 1 >= MAX_PLATES) {
                throw ApiError.business("版区不能超过" + MAX_PLATES + "个");
            }
            circle.plates.put(text, "p" + (++circle.plateSeq));
            List<Map<String, String>> plates = plates(circle);
            return Map.of("plates", plates.subList(1, plates.size())); // the editable ones: not 全部
        }
    }

    // ---- circle posts

    /**
     * Files a post of the feed store under the circle and plate (its slug or text, "" for none),
     * for the route that publishes into a circle; only members post. Returns the stored post.
     */
    FeedModel.Post addPost(String userId, long circleId, String plate, FeedModel.Post post) {
        synchronized (this) {
            Circle circle = circles.get(circleId);
            if (circle == null) {
                throw ApiError.business("圈子不存在");
            }
            if (!circle.members.containsKey(userId)) {
                throw ApiError.business("加入圈子后才能发布");
            }
            String slug = slug(circle, plate);
            post.authorId = userId;
            post.feedFrom = FEED_FROM;
            post.showType = FeedModel.RANGE_HOME; // out of the school circle feeds
            FeedModel.Post stored = store.addPost(post);
            postCircle.put(stored.feedId, circleId);
            postPlate.put(stored.feedId, slug);
            return stored;
        }
    }

    /**
     * POST /api/v1/interest/feed/create/ {circle_id, plate_text (a plate's slug), content, feed_type,
     * video_file_id, content_detail}: a member's post into the circle and plate; text or media needed.
     */
    private Object publishFeed(Request request) {
        String viewer = store.signedIn(request);
        FeedModel.ContentDetail detail;
        try {
            detail = Json.GSON.fromJson(request.json().get("content_detail"), FeedModel.ContentDetail.class);
        } catch (com.google.gson.JsonParseException | NumberFormatException e) {
            throw ApiError.badRequest("请求参数格式不正确: " + e.getMessage());
        }
        FeedModel.Post post = new FeedModel.Post();
        post.content = nz(request.param("content"));
        post.attachments = FeedRoutes.attachments(detail);
        if (post.content.isBlank() && post.attachments.isEmpty()) {
            throw ApiError.business("请输入内容或添加图片、视频");
        }
        post.feedType = (int) number(request, "feed_type");
        post.videoFileId = text(request, "video_file_id");
        FeedModel.Post stored = addPost(viewer, number(request, "circle_id"), text(request, "plate_text"), post);
        log.accept("user " + viewer + " posted feed " + stored.feedId + " in circle " + number(request, "circle_id")
                + " (" + stored.attachments.size() + " attachments)");
        return feeds.bean(stored, viewer);
    }

    private Object feedList(Request request) {
        String viewer = store.signedIn(request);
        return circlePosts(request, viewer, null);
    }

    private Object feedMine(Request request) {
        String viewer = store.signedIn(request);
        return circlePosts(request, viewer, viewer);
    }

    private Object circlePosts(Request request, String viewer, String author) {
        long circleId;
        String slug;
        synchronized (this) {
            Circle circle = circle(request);
            circleId = circle.id;
            slug = slug(circle, text(request, "plate_text"));
        }
        // the store calls the filter under its own lock: read only the concurrent maps here
        return posts(request, viewer, p -> Long.valueOf(circleId).equals(postCircle.get(p.feedId))
                && (slug.isEmpty() || slug.equals(postPlate.get(p.feedId)))
                && (author == null || author.equals(p.authorId)));
    }

    private Object myPosts(Request request) {
        String viewer = store.signedIn(request);
        return posts(request, viewer, p -> postCircle.containsKey(p.feedId) && viewer.equals(p.authorId));
    }

    private Object posts(Request request, String viewer, Predicate<FeedModel.Post> filter) {
        long before = cursor(request);
        List<FeedModel.Post> posts = store.posts(filter, before, PAGE_SIZE + 1);
        boolean more = posts.size() > PAGE_SIZE;
        if (more) {
            posts = posts.subList(0, PAGE_SIZE);
        }
        List<JsonElement> results = new ArrayList<>();
        for (FeedModel.Post post : posts) {
            results.add(Json.GSON.toJsonTree(feeds.bean(post, viewer)));
        }
        return pageOf(results, more, posts.isEmpty() ? "" : String.valueOf(posts.get(posts.size() - 1).feedId));
    }

    // ---- beans

    private JsonObject circleBean(Circle c, String viewer) {
        JsonObject bean = new JsonObject();
        bean.addProperty("acl_type", 0);
        bean.addProperty("caption", c.caption);
        bean.addProperty("circle_id", c.id);
        bean.addProperty("classification", c.classification);
        bean.addProperty("created_at", time(c.createdAt));
        bean.addProperty("description", c.description);
        bean.addProperty("is_school", c.isSchool);
        bean.addProperty("member_count", c.members.size());
        bean.addProperty("picture_url", c.pictureUrl);
        bean.add("plates", Json.GSON.toJsonTree(plates(c)));
        bean.addProperty("publish_count", postCircle.entrySet().stream()
                .filter(e -> e.getValue() == c.id && store.post(e.getKey()) != null).count());
        bean.addProperty("school_id", c.schoolId);
        bean.addProperty("user_id", c.ownerId);
        bean.addProperty("role", role(c, viewer));
        return bean;
    }

    private JsonObject detailBean(Circle c, String viewer) {
        JsonObject bean = new JsonObject();
        bean.add("circle_info", circleBean(c, viewer));
        bean.addProperty("joined_status", role(c, viewer));
        bean.addProperty("created_days", "已创建" + (Duration.ofMillis(System.currentTimeMillis() - c.createdAt).toDays() + 1) + "天");
        List<Map<String, String>> members = new ArrayList<>();
        for (String userId : c.members.keySet()) {
            Model.Account account = store.account(userId);
            members.add(Map.of("avatar", nz(account.profile.avatar), "nickname", nz(account.profile.nickname), "user_id", userId));
        }
        bean.add("members", Json.GSON.toJsonTree(members));
        if (c.notice != null) {
            Model.Account owner = store.account(c.ownerId);
            JsonObject notice = new JsonObject();
            notice.addProperty("content", c.notice);
            notice.addProperty("owner_avatar", nz(owner.profile.avatar));
            notice.addProperty("owner_nickname", nz(owner.profile.nickname));
            notice.addProperty("owner_uid", c.ownerId);
            notice.addProperty("publish_time", time(c.noticeAt));
            bean.add("announcement_info", notice);
        }
        return bean;
    }

    private JsonElement memberBean(Circle c, String userId, long joinedAt, String viewer) {
        JsonObject bean = new JsonObject();
        bean.addProperty("circle_id", c.id);
        bean.addProperty("created_at", time(joinedAt));
        bean.addProperty("role", role(c, userId));
        bean.addProperty("status", 1);
        bean.addProperty("user_id", userId);
        bean.add("user_info", Json.GSON.toJsonTree(Model.publicView(store.account(userId), viewer)));
        return bean;
    }

    private static List<Map<String, String>> plates(Circle c) {
        List<Map<String, String>> plates = new ArrayList<>();
        for (Map.Entry<String, String> p : c.plates.entrySet()) {
            plates.add(Map.of("plate_text", p.getKey(), "slug", p.getValue()));
        }
        return plates;
    }

    private static Object qualificationBean(Map<String, Object> first, Map<String, Object> second) {
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("is_allow", (Boolean) first.get("is_satisfy") && (Boolean) second.get("is_satisfy"));
        bean.put("tips", List.of(first, second));
        return bean;
    }

    private static Map<String, Object> tip(String desc, boolean satisfied) {
        Map<String, Object> tip = new LinkedHashMap<>();
        tip.put("desc", desc);
        tip.put("is_satisfy", satisfied);
        return tip;
    }

    private static JsonObject pageOf(List<JsonElement> results, boolean more, String score) {
        JsonObject page = new JsonObject();
        page.addProperty("has_next_page", more);
        page.add("results", Json.GSON.toJsonTree(results));
        page.addProperty("score", score);
        return page;
    }

    // ---- helpers

    private static int role(Circle c, String userId) {
        return c.ownerId.equals(userId) ? ROLE_OWNER : c.members.containsKey(userId) ? ROLE_MEMBER : ROLE_NONE;
    }

    /** The plate's slug for its slug or text; "" (all) for ""; else an error. */
    private static String slug(Circle c, String plate) {
        if (plate == null || plate.isEmpty() || c.plates.containsKey(plate) && c.plates.get(plate).isEmpty()) {
            return "";
        }
        if (c.plates.containsValue(plate)) {
            return plate;
        }
        if (c.plates.containsKey(plate)) {
            return c.plates.get(plate);
        }
        throw ApiError.business("版区不存在");
    }

    private Circle circle(Request request) {
        Circle circle = circles.get(number(request, "circle_id"));
        if (circle == null) {
            throw ApiError.business("圈子不存在");
        }
        return circle;
    }

    private Circle ownCircle(Request request, String viewer, String refusal) {
        Circle circle = circle(request);
        if (!circle.ownerId.equals(viewer)) {
            throw ApiError.business(refusal);
        }
        return circle;
    }

    private static String text(Request request, String name) {
        String value = request.param(name);
        return value == null ? "" : value.trim();
    }

    private static long number(Request request, String name) {
        String value = text(request, name);
        try {
            return value.isEmpty() ? 0 : Long.parseLong(value);
        } catch (NumberFormatException e) {
            throw ApiError.badRequest(name + " 参数不正确");
        }
    }

    private static long cursor(Request request) {
        String score = text(request, "score");
        try {
            return score.isEmpty() ? 0 : Long.parseLong(score);
        } catch (NumberFormatException e) {
            throw ApiError.business("score 参数不正确");
        }
    }

    private static String time(long millis) {
        return DAY.format(LocalDateTime.ofInstant(Instant.ofEpochMilli(millis), ZoneId.systemDefault()));
    }

    private static String nz(String s) {
        return s == null ? "" : s;
    }
}
