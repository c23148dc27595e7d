// Stand-in for the app's backend server, which can't be had here: the second-hand market.
package backend;

import com.google.gson.JsonParseException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TreeMap;
import java.util.function.Consumer;
import java.util.function.Predicate;

/**
 * The market's items (UnusedApi), kept in memory. Prices are in fen; status 0 on sale, 1 sold,
 * 2 taken off sale. Lists are UnusedListResultModel pages of 10, newest first, paged by the score
 * cursor (the good_id of the last item of the previous page; empty for the first page):
 * <ul>
 *   <li>POST /api/v1/market/create/ (PublishUnusedBean) -> the new item (UnusedListModel);
 *   <li>GET /api/v1/market/list/?score&amp;channel_id: the items on sale, of one channel (the app
 *       config's market ids) or of all for 0;
 *   <li>GET /api/v1/market/history/?score: the viewer's own items, whatever their status;
 *   <li>GET /api/v1/market/collect_list/?score: the items the viewer collected;
 *   <li>GET /api/v1/market/search/?keywords&amp;score: items on sale whose name, description or
 *       labels hold every word of the keywords;
 *   <li>GET /api/v1/market/detail/?good_id: one item;
 *   <li>POST /api/v1/market/update_price/ {good_id, price}, /update_status/ {good_id, status} and
 *       /del/ {good_id}: the owner's changes;
 *   <li>POST /api/v1/market/collect/ and /cancl_collect/ {good_id}: another user's collection.
 * </ul>
 * An item takes comments and reports (CommentRoutes, content_type "market") and is the card of a
 * market message (ImRoutes, /im/send/market_msg/).
 */
final class MarketRoutes implements CommentRoutes.Commentable {
    static final int PAGE_SIZE = 10;
    static final String CONTENT_TYPE = "market";
    static final int ON_SALE = 0;
    static final int SOLD = 1;
    static final int OFF_SALE = 2;
    /** The channels of the app config's market. */
    static final Set<Integer> CHANNELS = Set.of(1, 2, 3, 4);

    /** PublishUnusedBean, as the app sends it. */
    static final class PublishParams {
        int category;
        String caption;
        String description;
        Object geo_info;
        int price;
        List<String> labels;
        int feed_type;
        FeedModel.ContentDetail content_detail;
    }

    /** An item as this server keeps it. */
    private static final class Good {
        long id;
        String ownerId;
        int feedType;
        int category;
        String caption;
        String description;
        Object geo;
        List<String> labels;
        List<FeedModel.Attachment> attachments;
        int price;
        int status;
        int commentsCount;
        long createdAt;
        Set<String> collectedBy = new LinkedHashSet<>();
    }

    /** UnusedListModel. */
    static final class Bean {
        String user_id;
        int feed_type;
        long school_id;
        long good_id;
        int category;
        String caption;
        String description;
        Object geo_info;
        String publish_time;
        String labels;
        FeedModel.ContentDetail content_detail;
        int acl_type;
        int price;
        String show_price;
        int comments_count;
        String address = "";
        int status;
        boolean is_collect;
        Model.Account user_info;
        String content_type = CONTENT_TYPE;
    }

    private final Store store;
    private final Consumer<String> log;
    private final TreeMap<Long, Good> goods = new TreeMap<>(); // good_id -> item, deleted ones gone
    private long nextId = 1;

    private MarketRoutes(Store store, Consumer<String> log) {
        this.store = store;
        this.log = log;
    }

    static MarketRoutes register(Routes routes, Store store, CommentRoutes comments, ImRoutes im, Consumer<String> log) {
        MarketRoutes r = new MarketRoutes(store, log);
        comments.commentable(CONTENT_TYPE, r);
        routes.post("/api/v1/market/create/", r::create);
        routes.get("/api/v1/market/list/", r::list);
        routes.get("/api/v1/market/history/", r::history);
        routes.get("/api/v1/market/collect_list/", r::collectList);
        routes.get("/api/v1/market/search/", r::search);
        routes.get("/api/v1/market/detail/", r::detail);
        routes.post("/api/v1/market/update_price/", r::updatePrice);
        routes.post("/api/v1/market/update_status/", r::updateStatus);
        routes.post("/api/v1/market/del/", r::delete);
        routes.post("/api/v1/market/collect/", request -> r.collect(request, true));
        routes.post("/api/v1/market/cancl_collect/", request -> r.collect(request, false));
        im.itemCards(ImRoutes.MARKET, r::card);
        return r;
    }

    // ---- publishing and the owner's changes

    private Object create(Request request) {
        String userId = store.signedIn(request);
        PublishParams params;
        try {
            params = Json.GSON.fromJson(request.json(), PublishParams.class);
        } catch (JsonParseException | NumberFormatException e) {
            throw ApiError.badRequest("请求参数格式不正确: " + e.getMessage());
        }
        String caption = params.caption == null ? "" : params.caption.trim();
        String description = params.description == null ? "" : params.description.trim();
        if (caption.isEmpty()) {
            throw ApiError.business("请输入闲置名称");
        }
        if (description.isEmpty()) {
            throw ApiError.business("请输入闲置描述");
        }
        if (params.price <= 0) {
            throw ApiError.business("请设置价格");
        }
        if (!CHANNELS.contains(params.category)) {
            throw ApiError.business("请选择分类");
        }
        List<FeedModel.Attachment> attachments = new ArrayList<>();
        if (params.content_detail != null && params.content_detail.attachments != null) {
            for (FeedModel.Attachment a : params.content_detail.attachments) {
                if (a == null || a.data == null || a.data.url == null || a.data.url.isBlank()) {
                    throw ApiError.business("附件缺少 url");
                }
                a.data.cover = a.data.cover == null ? "" : a.data.cover;
                a.data.fileName = a.data.fileName == null ? "" : a.data.fileName;
                attachments.add(a);
            }
        }
        if (attachments.isEmpty()) {
            throw ApiError.business("请至少上传一张图片");
        }
        Good good;
        synchronized (this) {
            good = new Good();
            good.id = nextId++;
            good.ownerId = userId;
            good.feedType = params.feed_type;
            good.category = params.category;
            good.caption = caption;
            good.description = description;
            good.geo = params.geo_info;
            good.labels = params.labels == null ? new ArrayList<>() : new ArrayList<>(params.labels);
            good.attachments = attachments;
            good.price = params.price;
            good.status = ON_SALE;
            good.createdAt = System.currentTimeMillis();
            goods.put(good.id, good);
        }
        log.accept("user " + userId + " put market item " + good.id + " on sale (channel " + good.category
                + ", " + good.price + " fen)");
        return bean(good, userId);
    }

    private Object updatePrice(Request request) {
        String userId = store.signedIn(request);
        int price = intParam(request, "price");
        if (price <= 0) {
            throw ApiError.business("请输入价格");
        }
        synchronized (this) {
            Good good = owned(request, userId);
            if (good.status != ON_SALE) {
                throw ApiError.business("闲置已下架或售出，不能调价");
            }
            good.price = price;
            return Json.obj("good_id", good.id, "price", good.price);
        }
    }

    private Object updateStatus(Request request) {
        String userId = store.signedIn(request);
        int status = intParam(request, "status");
        if (status != ON_SALE && status != SOLD && status != OFF_SALE) {
            throw ApiError.business("未知的状态 " + status);
        }
        synchronized (this) {
            Good good = owned(request, userId);
            good.status = status;
            log.accept("market item " + good.id + " is now " + (status == SOLD ? "sold" : status == OFF_SALE ? "off sale" : "on sale"));
            return Json.obj("good_id", good.id, "status", good.status);
        }
    }

    private Object delete(Request request) {
        String userId = store.signedIn(request);
        synchronized (this) {
            Good good = owned(request, userId);
            goods.remove(good.id);
            log.accept("user " + userId + " deleted market item " + good.id);
        }
        return null;
    }

    private Object collect(Request request, boolean collect) {
        String userId = store.signedIn(request);
        synchronized (this) {
            Good good = good(request);
            if (good.ownerId.equals(userId)) {
                throw ApiError.business("不能收藏自己的闲置");
            }
            if (collect) {
                good.collectedBy.add(userId);
            } else {
                good.collectedBy.remove(userId);
            }
        }
        return null;
    }

    // ---- reading

    private Object list(Request request) {
        String viewer = store.signedIn(request);
        String channel = request.query.get("channel_id");
        int channelId;
        try {
            channelId = channel == null || channel.isBlank() ? 0 : Integer.parseInt(channel.trim());
        } catch (NumberFormatException e) {
            throw ApiError.business("channel_id 参数不正确");
        }
        return page(request, viewer, good -> good.status == ON_SALE && (channelId == 0 || good.category == channelId));
    }

    private Object history(Request request) {
        String viewer = store.signedIn(request);
        return page(request, viewer, good -> good.ownerId.equals(viewer));
    }

    private Object collectList(Request request) {
        String viewer = store.signedIn(request);
        return page(request, viewer, good -> good.collectedBy.contains(viewer));
    }

    private Object search(Request request) {
        String viewer = store.signedIn(request);
        String keywords = request.query.get("keywords");
        if (keywords == null || keywords.isBlank()) {
            throw ApiError.business("请输入搜索内容");
        }
        String[] words = keywords.trim().toLowerCase(Locale.ROOT).split("\\s+");
        return page(request, viewer, good -> {
            if (good.status != ON_SALE) {
                return false;
            }
            String text = (good.caption + " " + good.description + " " + String.join(" ", good.labels)).toLowerCase(Locale.ROOT);
            for (String word : words) {
                if (!text.contains(word)) {
                    return false;
                }
            }
            return true;
        });
    }

    private synchronized Object detail(Request request) {
        String viewer = store.signedIn(request);
        return bean(good(request), viewer);
    }

    // ---- comments through CommentRoutes

    @Override
    public synchronized boolean exists(long id) {
        return goods.containsKey(id);
    }

    @Override
    public synchronized void commented(long id, int delta) {
        Good good = goods.get(id);
        if (good != null) {
            good.commentsCount = Math.max(0, good.commentsCount + delta);
        }
    }

    /** One page (UnusedListResultModel) of the items passing the filter, from the score cursor. */
    private synchronized Object page(Request request, String viewer, Predicate<Good> filter) {
        String score = request.query.get("score");
        long before = request.cursor(Long.MAX_VALUE);
        List<Bean> results = new ArrayList<>();
        boolean more = false;
        for (Good good : goods.headMap(before, false).descendingMap().values()) {
            if (!filter.test(good)) {
                continue;
            }
            if (results.size() == PAGE_SIZE) {
                more = true;
                break;
            }
            results.add(bean(good, viewer));
        }
        String next = results.isEmpty() ? (score == null ? "" : score.trim())
                : String.valueOf(results.get(results.size() - 1).good_id);
        return Json.obj("has_next_page", more, "results", results, "score", next);
    }

    // ---- helpers

    /** The item named by the request's good_id (body or query); a missing one is a business error. */
    private Good good(Request request) {
        long id;
        try {
            String value = request.param("good_id");
            id = Long.parseLong(value == null ? "" : value.trim());
        } catch (NumberFormatException e) {
            throw ApiError.business("good_id 参数不正确");
        }
        Good good = goods.get(id);
        if (good == null) {
            throw ApiError.business("闲置不存在或已被删除");
        }
        return good;
    }

    /** The request's item, which the user must own. */
    private Good owned(Request request, String userId) {
        Good good = good(request);
        if (!good.ownerId.equals(userId)) {
            throw ApiError.business("只能修改自己发布的闲置");
        }
        return good;
    }

    private static int intParam(Request request, String name) {
        String value = request.param(name);
        try {
            return Integer.parseInt(value == null ? "" : value.trim());
        } catch (NumberFormatException e) {
            throw ApiError.business(name + " 参数不正确");
        }
    }

    /** The item as the viewer sees it. */
    private Bean bean(Good good, String viewer) {
        Bean bean = new Bean();
        Model.Account owner = Model.publicView(store.account(good.ownerId), viewer);
        bean.user_id = good.ownerId;
        bean.feed_type = good.feedType;
        bean.school_id = owner.base.school_id;
        bean.good_id = good.id;
        bean.category = good.category;
        bean.caption = good.caption;
        bean.description = good.description;
        bean.geo_info = good.geo;
        bean.publish_time = FeedRoutes.displayTime(good.createdAt);
        bean.labels = String.join(" ", good.labels);
        bean.content_detail = new FeedModel.ContentDetail();
        bean.content_detail.attachments = good.attachments;
        bean.price = good.price;
        bean.show_price = showPrice(good.price);
        bean.comments_count = good.commentsCount;
        bean.status = good.status;
        bean.is_collect = viewer != null && good.collectedBy.contains(viewer);
        bean.user_info = owner;
        return bean;
    }

    /**
     * The item's card for a market message from a buyer to its seller: name, first picture, price;
     * null for no such item.
     */
    private synchronized ImRoutes.Card card(String from, String peer, String id) {
        Good good;
        try {
            good = goods.get(Long.parseLong(id.trim()));
        } catch (NumberFormatException e) {
            return null;
        }
        if (good == null) {
            return null;
        }
        if (!good.ownerId.equals(peer) || good.ownerId.equals(from)) {
            throw ApiError.business("只能向卖家咨询其他用户的闲置");
        }
        ImRoutes.Card card = new ImRoutes.Card();
        card.title = good.caption;
        card.pic_url = good.attachments.get(0).data.url;
        card.label = "闲置";
        card.content_type = CONTENT_TYPE;
        card.url_schema = "xqi://unused/detail/activity?object_id=" + good.id;
        card.main_body = "¥" + showPrice(good.price);
        return card;
    }

    /** Fen as yuan: 1200 -> "12", 1250 -> "12.50". */
    static String showPrice(int fen) {
        return fen % 100 == 0 ? String.valueOf(fen / 100) : String.format(Locale.ROOT, "%d.%02d", fen / 100, fen % 100);
    }
}
