// Stand-in for the app's backend server, which can't be had here: lost and found (失物招领).
package backend;

import com.google.gson.JsonParseException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Predicate;

/**
 * Lost items (lose_from "lose", 失物登记) and found ones (lose_from "claim", 失物招领), kept in
 * memory. Lists are LoseListResultModel pages of 10, newest first, paged by the score cursor (the
 * lose_id of the last item of the previous page; empty for the first page):
 * <ul>
 *   <li>POST /api/v1/lose/create/ (PublishLoseBean): a lost item needs a description of more than
 *       two characters, a found one also its time and place; price is in fen;
 *   <li>GET /api/v1/lose/list/?score&amp;lose_type: the open items (status 0) of one kind, or of
 *       both for an empty lose_type;
 *   <li>GET /api/v1/lose/history/?score: the signed-in user's own items, open or not;
 *   <li>GET /api/v1/lose/search/?keywords&amp;score: open items whose description or place holds
 *       every word of keywords (no words: nothing found);
 *   <li>GET /api/v1/lose/detail/?id: one item;
 *   <li>POST /api/v1/lose/update_status/ {id}: the owner marks the item found (status 1), which
 *       takes it off the open lists;
 *   <li>POST /api/v1/lose/del/ {id}: the owner deletes the item;
 * </ul>
 * Comments and likes on an item (content_type "lose") go through CommentRoutes; the card that
 * POST /api/v1/im/send/lose_msg/ sends to the owner comes from here (ImRoutes).
 */
final class LoseRoutes implements CommentRoutes.Commentable {
    static final int PAGE_SIZE = 10;
    static final int MAX_CONTENT = 200;
    static final String CONTENT_TYPE = "lose";
    private static final Set<String> KINDS = Set.of("lose", "claim");

    static final class PublishParams {
        FeedModel.ContentDetail content_detail;
        int feed_type;
        FeedModel.GeoInfo geo_info;
        String lose_from;
        int price;
        String content;
        String found_time;
        String address;
    }

    static final class Item {
        long id;
        String ownerId;
        String loseFrom;
        int feedType;
        FeedModel.GeoInfo geo;
        String content;
        List<FeedModel.Attachment> attachments;
        int price;
        String foundTime;
        String address;
        int status;
        long createdAt;
        final Set<String> likedBy = new LinkedHashSet<>();
        int commentsCount;
    }

    /** LoseListModel as the app reads it. */
    static final class Bean {
        String user_id;
        long lose_id;
        String lose_from;
        int feed_type;
        FeedModel.GeoInfo geo_info;
        String publish_time;
        String content;
        String show_price;
        FeedModel.ContentDetail content_detail;
        int acl_type;
        int price;
        String found_time;
        int comments_count;
        String address;
        int status;
        int likes_count;
        boolean has_liked;
        Model.Account user_info;
        String content_type = CONTENT_TYPE;
    }

    private final Store store;
    private final Consumer<String> log;
    private final Map<Long, Item> items = new LinkedHashMap<>();
    private long nextId = 1;

    private LoseRoutes(Store store, Consumer<String> log) {
        this.store = store;
        this.log = log;
    }

    static LoseRoutes register(Routes routes, Store store, CommentRoutes comments, ImRoutes im, Consumer<String> log) {
        LoseRoutes r = new LoseRoutes(store, log);
        comments.commentable(CONTENT_TYPE, r);
        routes.get("/api/v1/lose/detail/", r::detail);
        routes.post("/api/v1/lose/update_status/", r::markFound);
        routes.post("/api/v1/lose/del/", r::delete);
        im.itemCards(ImRoutes.LOSE, r::card);
        routes.post("/api/v1/lose/create/", r::create);
        routes.get("/api/v1/lose/list/", r::list);
        routes.get("/api/v1/lose/history/", r::history);
        routes.get("/api/v1/lose/search/", r::search);
        return r;
    }

    private Object create(Request request) {
        String userId = store.signedIn(request);
        PublishParams params;
        try {
            params = Json.GSON.fromJson(request.json(), PublishParams.class);
        } catch (JsonParseException | NumberFormatException e) {
            throw ApiError.badRequest("请求参数格式不正确: " + e.getMessage());
        }
        String kind = params.lose_from == null ? "" : params.lose_from.trim();
        if (!KINDS.contains(kind)) {
            throw ApiError.business("未知的发布类型 " + kind);
        }
        String content = params.content == null ? "" : params.content.trim();
        if (content.codePointCount(0, content.length()) <= 2) {
            throw ApiError.business("请描述一下物品，至少3个字");
        }
        if (content.codePointCount(0, content.length()) > MAX_CONTENT) {
            throw ApiError.business("描述不能超过" + MAX_CONTENT + "字");
        }
        String foundTime = params.found_time == null ? "" : params.found_time.trim();
        String address = params.address == null ? "" : params.address.trim();
        if ("claim".equals(kind) && (foundTime.isEmpty() || address.isEmpty())) {
            throw ApiError.business("请填写捡拾时间和地点");
        }
        if (params.price < 0) {
            throw ApiError.business("赏金不能为负数");
        }
        Item item = new Item();
        item.ownerId = userId;
        item.loseFrom = kind;
        item.feedType = params.feed_type;
        item.geo = params.geo_info;
        item.content = content;
        item.attachments = FeedRoutes.attachments(params.content_detail);
        item.price = "lose".equals(kind) ? params.price : 0;
        item.foundTime = foundTime;
        item.address = address;
        synchronized (this) {
            item.id = nextId++;
            item.createdAt = System.currentTimeMillis();
            items.put(item.id, item);
        }
        log.accept("user " + userId + " published lose " + item.id + " (" + kind + ", "
                + item.attachments.size() + " attachment" + (item.attachments.size() == 1 ? "" : "s") + ")");
        return bean(item, userId);
    }

    private Object list(Request request) {
        String viewer = store.signedIn(request);
        String type = request.query.getOrDefault("lose_type", "").trim();
        if (!type.isEmpty() && !KINDS.contains(type)) {
            throw ApiError.business("未知的失物类型 " + type);
        }
        return page(request, viewer, item -> item.status == 0 && (type.isEmpty() || type.equals(item.loseFrom)));
    }

    private Object history(Request request) {
        String viewer = store.signedIn(request);
        return page(request, viewer, item -> item.ownerId.equals(viewer));
    }

    private Object search(Request request) {
        String viewer = store.signedIn(request);
        String keywords = request.query.getOrDefault("keywords", "").trim().toLowerCase(Locale.ROOT);
        String[] words = keywords.isEmpty() ? new String[0] : keywords.split("\\s+");
        return page(request, viewer, item -> {
            if (words.length == 0 || item.status != 0) {
                return false;
            }
            String text = (item.content + " " + item.address).toLowerCase(Locale.ROOT);
            for (String word : words) {
                if (!text.contains(word)) {
                    return false;
                }
            }
            return true;
        });
    }

    private Object detail(Request request) {
        String viewer = store.signedIn(request);
        return bean(item(request, "id"), viewer);
    }

    private Object markFound(Request request) {
        String userId = store.signedIn(request);
        Item item = owned(request, userId);
        synchronized (this) {
            item.status = 1;
        }
        log.accept("user " + userId + " marked lose " + item.id + " found");
        return Json.obj("id", item.id, "status", item.status);
    }

    private Object delete(Request request) {
        String userId = store.signedIn(request);
        Item item = owned(request, userId);
        synchronized (this) {
            items.remove(item.id);
        }
        log.accept("user " + userId + " deleted lose " + item.id);
        return Json.obj("id", item.id);
    }

    /** The item's card for the IM, which only another user sends its owner: its text, first picture and a link to its detail. */
    private synchronized ImRoutes.Card card(String from, String peer, String id) {
        Item item;
        try {
            item = items.get(Long.parseLong(id.trim()));
        } catch (NumberFormatException e) {
            return null;
        }
        if (item == null) {
            return null;
        }
        if (!item.ownerId.equals(peer) || item.ownerId.equals(from)) {
            throw ApiError.business("只能联系物品的发布者");
        }
        ImRoutes.Card card = new ImRoutes.Card();
        card.title = item.content;
        card.main_body = item.content;
        card.label = "lose".equals(item.loseFrom) ? "失物登记" : "失物招领";
        card.content_type = CONTENT_TYPE;
        card.pic_url = item.attachments.isEmpty() ? "" : item.attachments.get(0).data.url;
        card.url_schema = "xqi://lose/detail/activity?object_id=" + item.id;
        return card;
    }

    private synchronized Item item(Request request, String name) {
        String value = request.param(name);
        Item item;
        try {
            item = items.get(Long.parseLong(value == null ? "" : value.trim()));
        } catch (NumberFormatException e) {
            throw ApiError.business(name + " 参数不正确");
        }
        if (item == null) {
            throw ApiError.business("失物不存在或已被删除");
        }
        return item;
    }

    private Item owned(Request request, String userId) {
        Item item = item(request, "id");
        if (!item.ownerId.equals(userId)) {
            throw ApiError.business("只能操作自己发布的失物");
        }
        return item;
    }

    // ---- comments and likes through CommentRoutes

    @Override
    public synchronized boolean exists(long id) {
        return items.containsKey(id);
    }

    @Override
    public synchronized void commented(long id, int delta) {
        Item item = items.get(id);
        if (item != null) {
            item.commentsCount = Math.max(0, item.commentsCount + delta);
        }
    }

    @Override
    public synchronized int like(long id, String userId, boolean like) {
        Item item = items.get(id);
        if (like) {
            item.likedBy.add(userId);
        } else {
            item.likedBy.remove(userId);
        }
        return item.likedBy.size();
    }

    private synchronized Object page(Request request, String viewer, Predicate<Item> filter) {
        String score = request.query.get("score");
        long before = request.cursor(Long.MAX_VALUE);
        List<Item> found = new ArrayList<>();
        List<Item> all = new ArrayList<>(items.values());
        for (int i = all.size() - 1; i >= 0 && found.size() <= PAGE_SIZE; i--) {
            Item item = all.get(i);
            if (item.id < before && filter.test(item)) {
                found.add(item);
            }
        }
        boolean more = found.size() > PAGE_SIZE;
        if (more) {
            found = found.subList(0, PAGE_SIZE);
        }
        List<Bean> results = new ArrayList<>();
        for (Item item : found) {
            results.add(bean(item, viewer));
        }
        String next = found.isEmpty() ? (score == null ? "" : score.trim()) : String.valueOf(found.get(found.size() - 1).id);
        return Json.obj("has_next_page", more, "results", results, "score", next);
    }

    /** The item as the viewer sees it. */
    synchronized Bean bean(Item item, String viewer) {
        Bean bean = new Bean();
        bean.user_id = item.ownerId;
        bean.lose_id = item.id;
        bean.lose_from = item.loseFrom;
        bean.feed_type = item.feedType;
        bean.geo_info = item.geo;
        bean.publish_time = FeedRoutes.displayTime(item.createdAt);
        bean.content = item.content;
        bean.show_price = new BigDecimal(item.price).movePointLeft(2).stripTrailingZeros().toPlainString();
        bean.content_detail = new FeedModel.ContentDetail();
        bean.content_detail.attachments = item.attachments;
        bean.price = item.price;
        bean.found_time = item.foundTime;
        bean.comments_count = item.commentsCount;
        bean.address = item.address;
        bean.status = item.status;
        bean.likes_count = item.likedBy.size();
        bean.has_liked = viewer != null && item.likedBy.contains(viewer);
        Model.Account owner = Model.publicView(store.account(item.ownerId), viewer);
        owner.relation_status = store.relationStatus(viewer, item.ownerId);
        bean.user_info = owner;
        return bean;
    }
}
