// Stand-in for the app's backend server, which can't be had here: errands (跑腿), their addresses,
// runner sign-up and the start of a payment.
package backend;

import com.google.gson.JsonObject;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Consumer;
import java.util.function.Predicate;

/**
 * The endpoints of the app's ExpressApi, keeping orders and addresses in memory.
 *
 * <p>An order's order_status: 0 unpaid, 5 waiting for a runner, 10 accepted (being delivered), 15
 * delivered, 20 done, 23 refund asked (订单异常), 25 closed. It moves only on the calls of the
 * right user in the right status, otherwise a business error: the owner pays (through
 * markPaid, below) or cancels an unpaid or waiting order (passenger_cancel); a runner other than
 * the owner accepts a waiting one (driver_apple) and marks it delivered (driver_reach); the owner
 * confirms an accepted or delivered one (passenger_done) or asks a refund (passenger_apply_refund).
 * Time closes an unpaid order after PAY_TIME and a waiting one after WAIT_TIME, and completes a
 * delivered one after DONE_TIME.
 *
 * <p>Payment is billing, which is not rebuilt: POST …/assistant/pay/ answers the parameters the
 * Alipay or WeChat SDK would take and leaves the order unpaid. Only a test's own call of
 * BackendServer.markPaid (the payment provider's notice) turns a requested payment into a paid,
 * waiting order; no endpoint does.
 *
 * <p>Lists (ExpressListResultModel) are 10 a page, newest first, paged by score (the sequence
 * number of the last order of the page): …/assistant/list/ (runners only; waiting orders of
 * others, service_type "all" or one type), …/un_list/ (waiting orders, for everyone),
 * …/publish_history/ (the user's own), …/order_taking_history/ (those the user took).
 * …/authentication/ makes the account a runner (base.is_assistant) at once and tells the app on
 * the user websocket (user_info_update). The order's card for the IM comes from here (ImRoutes).
 */
final class ExpressRoutes {
    static final int PAGE_SIZE = 10;
    static final Duration PAY_TIME = Duration.ofMinutes(15);
    static final Duration WAIT_TIME = Duration.ofHours(24);
    static final Duration DONE_TIME = Duration.ofHours(24);
    static final int UNPAID = 0, WAITING = 5, ACCEPTED = 10, DELIVERED = 15, DONE = 20, REFUND = 23, CLOSED = 25;
    private static final Set<String> TYPES = Set.of("all_purpose", "get_sth", "buy_sth");
    private static final Set<String> PAY_TYPES = Set.of("wx_pay", "ali_pay");
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private final Store store;
    private final Sockets sockets;
    private final Consumer<String> log;
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final Map<Integer, Address> addresses = new LinkedHashMap<>();
    /** Order numbers and the routes of every server in this process: ImRoutes' card sources are shared. */
    private static final java.util.concurrent.atomic.AtomicLong SEQ = new java.util.concurrent.atomic.AtomicLong(1);
    private static final List<ExpressRoutes> ALL = new java.util.concurrent.CopyOnWriteArrayList<>();
    private int nextAddressId = 1;

    /** One errand; field names are the app's (ExpressDetailBean, ExpressListModel). */
    private static final class Order {
        long seq;
        String order_id;
        String service_type;
        String caption;
        String description;
        int feed_type;
        JsonObject content_detail;
        JsonObject goods_detail;
        String goods_detail_text = "";
        int gender_conditions;
        String end_address;
        String passenger_name;
        String passenger_phone;
        String passenger_id;
        String driver_id = "";
        String expected_delivery;
        int expected_price;
        int total_amount;
        int order_status = UNPAID;
        String close_desc = "";
        String pay_requested;
        LocalDateTime created = LocalDateTime.now();
        LocalDateTime accepted, reached, ended, cancelled;
    }

    /** ExpressAddressBean, with its owner. */
    private static final class Address {
        Integer id;
        String receiver_name;
        String detail_address;
        String mobile;
        boolean is_default;
        transient String owner;
    }

    private ExpressRoutes(Store store, Sockets sockets, Consumer<String> log) {
        this.store = store;
        this.sockets = sockets;
        this.log = log;
    }

    static ExpressRoutes register(Routes routes, Store store, Sockets sockets, Consumer<String> log) {
        ExpressRoutes r = new ExpressRoutes(store, sockets, log);
        String a = "/api/v1/assistant/";
        routes.post(a + "create/", r::create);
        routes.post(a + "pay/", r::pay);
        routes.get(a + "list/", req -> r.list(req, true));
        routes.get(a + "un_list/", req -> r.list(req, false));
        routes.get(a + "publish_history/", r::published);
        routes.get(a + "order_taking_history/", r::taken);
        routes.get(a + "detail/", r::detail);
        routes.post(a + "passenger_cancel/", r::cancel);
        routes.post(a + "driver_apple/", r::accept);
        routes.post(a + "driver_reach/", r::reach);
        routes.post(a + "passenger_done/", r::done);
        routes.post(a + "passenger_apply_refund/", r::refund);
        routes.post(a + "authentication/", r::authenticate);
        routes.get(a + "address/list/", r::addressList);
        routes.post(a + "address/create/", r::addressCreate);
        routes.post(a + "address/update/", r::addressUpdate);
        routes.post(a + "address/del/", r::addressDelete);
        ALL.add(r);
        ImRoutes.cards(ImRoutes.ERRAND, (from, peer, id) -> ALL.stream().map(each -> each.card(from, peer, id)).filter(java.util.Objects::nonNull).findFirst().orElse(null));
        return r;
    }

    // ---- publishing and paying

    private synchronized Object create(Request request) {
        String userId = store.signedIn(request);
        JsonObject body = request.json();
        Order o = new Order();
        o.service_type = text(body, "service_type");
        if (!TYPES.contains(o.service_type)) {
            throw ApiError.business("订单类型不正确");
        }
        o.caption = text(body, "caption").trim();
        o.description = text(body, "description").trim();
        if (o.caption.length() < 2 || o.description.length() < 5) {
            throw ApiError.business("请填写标题（至少2字）和正文（至少5字）");
        }
        Address address = addresses.get(number(body, "end_address_id"));
        if (address == null || !address.owner.equals(userId)) {
            throw ApiError.business("请选择送达地址");
        }
        o.expected_delivery = text(body, "expected_delivery");
        if (o.expected_delivery.isBlank()) {
            throw ApiError.business("请选择期望送达时间");
        }
        o.total_amount = number(body, "total_amount");
        if (o.total_amount <= 0) {
            throw ApiError.business("请填写跑腿费用");
        }
        o.gender_conditions = number(body, "gender_conditions");
        if (o.gender_conditions < 0 || o.gender_conditions > 2) {
            throw ApiError.business("性别要求不正确");
        }
        o.expected_price = Math.max(0, number(body, "expected_price"));
        o.feed_type = number(body, "feed_type");
        o.content_detail = body.has("content_detail") && body.get("content_detail").isJsonObject()
                ? body.getAsJsonObject("content_detail") : null;
        if (body.has("goods_detail") && body.get("goods_detail").isJsonObject()) {
            o.goods_detail = body.getAsJsonObject("goods_detail");
            StringBuilder text = new StringBuilder();
            body.getAsJsonObject("goods_detail").getAsJsonArray("goods_list").forEach(g -> text.append(text.length() == 0 ? "" : "，")
                    .append(g.getAsJsonObject().get("goods_name").getAsString()).append("×").append(g.getAsJsonObject().get("quantity").getAsInt()));
            o.goods_detail_text = text.toString();
        }
        o.end_address = address.detail_address;
        o.passenger_name = address.receiver_name;
        o.passenger_phone = address.mobile;
        o.passenger_id = userId;
        o.seq = SEQ.getAndIncrement();
        o.order_id = "E" + (100000 + o.seq);
        orders.put(o.order_id, o);
        log.accept("user " + userId + " published errand " + o.order_id + " (" + o.service_type + ", " + o.total_amount + " fen)");
        return preOrder(o);
    }

    /** {pay_type, order_id} -> OrderBean; the order stays unpaid until markPaid. */
    private synchronized Object pay(Request request) {
        String userId = store.signedIn(request);
        Order o = own(request, userId);
        String payType = request.param("pay_type");
        if (!PAY_TYPES.contains(payType)) {
            throw ApiError.business("不支持的支付方式");
        }
        requireStatus(o, "订单无需支付", UNPAID);
        o.pay_requested = payType;
        String nonce = UUID.randomUUID().toString().replace("-", "");
        log.accept("user " + userId + " asked to pay errand " + o.order_id + " by " + payType + " (unpaid until the provider's notice)");
        if (payType.equals("wx_pay")) {
            // The wx_pay answer here has an empty appId and a sign cut from the random nonce
            // rather than computed over the fields. The WeChat SDK only opens payment for a PayReq
            // that carries the merchant's appId and a valid signature, so the app cannot complete
            // a WeChat payment from this answer, unlike the server's prepay reply.
            return Json.obj("wx_pay", Json.obj("appId", "", "noncestr", nonce, "partnerid", "stand-in",
                    "prepayid", "wx" + o.order_id, "packageValue", "Sign=WXPay", "sign", nonce.substring(0, 16),
                    "timestamp", System.currentTimeMillis() / 1000), "ali_pay", null);
        }
        // The order_string here holds only out_trade_no, total_amount (in yuan, from yuan()) and
        // subject, with no app_id or sign. The Alipay SDK rejects an unsigned order string, so the
        // app cannot complete an Alipay payment from it, unlike the server's signed string.
        return Json.obj("wx_pay", null, "ali_pay", Json.obj("order_id", o.order_id,
                "order_string", "out_trade_no=" + o.order_id + "&total_amount=" + yuan(o.total_amount) + "&subject=" + o.caption));
    }

    /** The payment provider's notice that a requested payment went through: the order waits for a runner. */
    synchronized void markPaid(String orderId) {
        Order o = orders.get(orderId);
        if (o == null || o.pay_requested == null || status(o) != UNPAID) {
            throw new IllegalStateException("no unpaid order with a requested payment: " + orderId);
        }
        o.order_status = WAITING;
        o.created = LocalDateTime.now();
        log.accept("errand " + orderId + " paid by " + o.pay_requested);
    }

    // ---- lists

    private synchronized Object list(Request request, boolean runnersOnly) {
        String userId = store.signedIn(request);
        if (runnersOnly && !store.account(userId).base.is_assistant) {
            throw ApiError.business("请先认证成为校园小助手");
        }
        String type = request.query.getOrDefault("service_type", "all");
        return page(request, o -> status(o) == WAITING && !(runnersOnly && o.passenger_id.equals(userId))
                && (type.isEmpty() || type.equals("all") || type.equals(o.service_type)));
    }

    private synchronized Object published(Request request) {
        String userId = store.signedIn(request);
        return page(request, o -> o.passenger_id.equals(userId));
    }

    private synchronized Object taken(Request request) {
        String userId = store.signedIn(request);
        return page(request, o -> o.driver_id.equals(userId));
    }

    private Object page(Request request, Predicate<Order> filter) {
        String score = request.query.getOrDefault("score", "");
        long before = request.cursor(Long.MAX_VALUE);
        List<Order> all = new ArrayList<>(orders.values());
        List<Object> results = new ArrayList<>();
        long last = 0;
        boolean more = false;
        for (int i = all.size() - 1; i >= 0; i--) {
            Order o = all.get(i);
            if (o.seq >= before || !filter.test(o)) continue;
            if (results.size() == PAGE_SIZE) {
                more = true;
                break;
            }
            results.add(listModel(o));
            last = o.seq;
        }
        return Json.obj("has_next_page", more, "results", results, "score", results.isEmpty() ? score : String.valueOf(last));
    }

    private Map<String, Object> listModel(Order o) {
        return Json.obj("order_id", o.order_id, "school_id", 0, "service_type", o.service_type, "caption", o.caption,
                "gender_conditions", o.gender_conditions, "goods_detail_text", o.goods_detail_text, "start_address", "",
                "end_address", o.end_address, "passenger_id", o.passenger_id, "driver_id", o.driver_id,
                "order_status", o.order_status, "expected_delivery", o.expected_delivery, "expected_price", o.expected_price,
                "show_expected_price", yuan(o.expected_price), "total_amount", o.total_amount,
                "show_total_amount_price", yuan(o.total_amount), "created_at", o.created.format(TIME), "goods_detail", o.goods_detail);
    }

    // ---- one order and its lifecycle

    private synchronized Object detail(Request request) {
        String userId = store.signedIn(request);
        Order o = order(request);
        status(o);
        boolean owner = o.passenger_id.equals(userId);
        boolean driver = o.driver_id.equals(userId);
        // the owner sees the runner, everyone else the owner; phone and chat only between the two
        Model.Account shown = store.account(owner ? o.driver_id : o.passenger_id);
        Map<String, Object> bean = listModel(o);
        bean.put("avatar", shown == null || shown.profile.avatar == null ? "" : shown.profile.avatar);
        bean.put("nickname", shown == null || shown.profile.nickname == null ? "" : shown.profile.nickname);
        bean.put("description", o.description);
        bean.put("close_desc", o.close_desc);
        bean.put("feed_type", o.feed_type);
        bean.put("content_detail", o.content_detail);
        bean.put("contact_phone", driver ? o.passenger_phone : "");
        bean.put("contact_uid", owner && !o.driver_id.isEmpty() ? o.driver_id : driver ? o.passenger_id : "");
        bean.put("passenger_name", o.passenger_name);
        bean.put("countdown_second", countdown(o));
        bean.put("start_time", o.created.format(TIME));
        bean.put("order_start_time", format(o.accepted));
        bean.put("order_reach_time", format(o.reached));
        bean.put("order_end_time", format(o.ended));
        bean.put("order_cancel_time", format(o.cancelled));
        return bean;
    }

    private synchronized Object cancel(Request request) {
        String userId = store.signedIn(request);
        Order o = own(request, userId);
        requireStatus(o, "订单已被接单，无法取消", UNPAID, WAITING);
        close(o, o.order_status == UNPAID ? "订单已取消" : "订单已取消，费用原路退回");
        log.accept("user " + userId + " cancelled errand " + o.order_id);
        return preOrder(o);
    }

    private synchronized Object accept(Request request) {
        String userId = store.signedIn(request);
        Order o = order(request);
        Model.Account runner = store.account(userId);
        if (!runner.base.is_assistant) {
            throw ApiError.business("请先认证成为校园小助手");
        }
        if (o.passenger_id.equals(userId)) {
            throw ApiError.business("不能接自己发布的订单");
        }
        requireStatus(o, "订单已被接走或已关闭", WAITING);
        if (o.gender_conditions != 0 && runner.profile.gender != o.gender_conditions) {
            throw ApiError.business(o.gender_conditions == 1 ? "该订单仅限男生接单" : "该订单仅限女生接单");
        }
        o.order_status = ACCEPTED;
        o.driver_id = userId;
        o.accepted = LocalDateTime.now();
        log.accept("user " + userId + " accepted errand " + o.order_id);
        Model.PopUp popUp = new Model.PopUp(RelationRoutes.POP_UP_SECONDS, "",
                "xqi://express/detail/activity?order_id=" + o.order_id, o.caption, "你的订单已被接单");
        sockets.push(Sockets.EXPRESS, o.passenger_id, "inner_pop_up", new Model.ExpressNotify("assistant", popUp, new Model.PopUpShowCond(0)));
        return preOrder(o);
    }

    private synchronized Object reach(Request request) {
        String userId = store.signedIn(request);
        Order o = order(request);
        if (!o.driver_id.equals(userId)) {
            throw ApiError.business("只有接单的小助手可以确认送达");
        }
        requireStatus(o, "订单当前不能确认送达", ACCEPTED);
        o.order_status = DELIVERED;
        o.reached = LocalDateTime.now();
        log.accept("user " + userId + " delivered errand " + o.order_id);
        return preOrder(o);
    }

    private synchronized Object done(Request request) {
        String userId = store.signedIn(request);
        Order o = own(request, userId);
        requireStatus(o, "订单当前不能确认完成", ACCEPTED, DELIVERED);
        complete(o);
        log.accept("user " + userId + " confirmed errand " + o.order_id);
        return preOrder(o);
    }

    private synchronized Object refund(Request request) {
        String userId = store.signedIn(request);
        Order o = own(request, userId);
        String reason = request.param("reason");
        if (reason == null || reason.isBlank()) {
            throw ApiError.business("请选择退款原因");
        }
        requireStatus(o, "订单当前不能申请退款", ACCEPTED, DELIVERED);
        o.order_status = REFUND;
        String supplement = request.param("supplement");
        o.close_desc = "退款申请处理中：" + reason + (supplement == null || supplement.isBlank() ? "" : "（" + supplement.trim() + "）");
        log.accept("user " + userId + " asked a refund of errand " + o.order_id + ": " + reason);
        return preOrder(o);
    }

    /** The order's card for the IM (…/im/send/assiatant_msg/, ImRoutes), or null. */
    private synchronized ImRoutes.Card card(String from, String peer, String orderId) {
        Order o = orders.get(orderId);
        if (o == null) return null;
        if (o.driver_id.isEmpty() || !(o.passenger_id.equals(from) && o.driver_id.equals(peer)
                || o.driver_id.equals(from) && o.passenger_id.equals(peer))) {
            throw ApiError.business("只能联系订单的发布者或接单的小助手");
        }
        ImRoutes.Card card = new ImRoutes.Card();
        card.title = o.caption;
        card.label = o.service_type.equals("get_sth") ? "代取" : o.service_type.equals("buy_sth") ? "代买" : "全能帮";
        card.content_type = "errand";
        card.url_schema = "xqi://express/detail/activity?order_id=" + o.order_id;
        card.main_body = o.description;
        return card;
    }

    // ---- runner sign-up

    private Object authenticate(Request request) {
        String userId = store.signedIn(request);
        for (String key : new String[] {"name", "student_number", "grade", "phone"}) {
            String value = request.param(key);
            if (value == null || value.isBlank()) {
                throw ApiError.business("请填写完整的认证信息");
            }
        }
        if (!request.param("phone").trim().matches("1\\d{10}")) {
            throw ApiError.business("手机号格式不正确");
        }
        if (store.account(userId).base.is_assistant) {
            throw ApiError.business("你已经是校园小助手了");
        }
        store.setAssistant(userId, true);
        log.accept("user " + userId + " became a runner");
        sockets.push(Sockets.USER, userId, "user_info_update", Json.obj("uid", userId));
        return null;
    }

    // ---- addresses

    private synchronized Object addressList(Request request) {
        String userId = store.signedIn(request);
        List<Address> mine = new ArrayList<>();
        for (Address a : addresses.values()) {
            if (a.owner.equals(userId)) mine.add(a);
        }
        return Json.obj("results", mine);
    }

    private synchronized Object addressCreate(Request request) {
        String userId = store.signedIn(request);
        Address a = Json.GSON.fromJson(request.json(), Address.class);
        check(a);
        a.id = nextAddressId++;
        a.owner = userId;
        addresses.put(a.id, a);
        if (a.is_default) makeDefault(a);
        return null;
    }

    private synchronized Object addressUpdate(Request request) {
        String userId = store.signedIn(request);
        Address given = Json.GSON.fromJson(request.json(), Address.class);
        Address a = given.id == null ? null : addresses.get(given.id);
        if (a == null || !a.owner.equals(userId)) {
            throw ApiError.business("地址不存在");
        }
        check(given);
        a.receiver_name = given.receiver_name;
        a.detail_address = given.detail_address;
        a.mobile = given.mobile;
        a.is_default = given.is_default;
        if (a.is_default) makeDefault(a);
        return null;
    }

    private synchronized Object addressDelete(Request request) {
        String userId = store.signedIn(request);
        Address a = addresses.get(number(request.json(), "id"));
        if (a == null || !a.owner.equals(userId)) {
            throw ApiError.business("地址不存在");
        }
        addresses.remove(a.id);
        return null;
    }

    private static void check(Address a) {
        if (blank(a.receiver_name) || blank(a.detail_address) || blank(a.mobile)) {
            throw ApiError.business("请填写收货人、手机号和详细地址");
        }
        if (!a.mobile.trim().matches("1\\d{10}")) {
            throw ApiError.business("手机号格式不正确");
        }
    }

    private void makeDefault(Address chosen) {
        for (Address a : addresses.values()) {
            if (a.owner.equals(chosen.owner) && a != chosen) a.is_default = false;
        }
    }

    // ---- helpers

    private Order order(Request request) {
        Order o = orders.get(request.param("order_id"));
        if (o == null) {
            throw ApiError.business("订单不存在");
        }
        return o;
    }

    private Order own(Request request, String userId) {
        Order o = order(request);
        if (!o.passenger_id.equals(userId)) {
            throw ApiError.business("只有订单发布者可以这样做");
        }
        return o;
    }

    private void requireStatus(Order o, String message, int... allowed) {
        int status = status(o);
        for (int s : allowed) {
            if (s == status) return;
        }
        throw ApiError.business(message);
    }

    /** The status after the time limits that have passed. */
    private int status(Order o) {
        LocalDateTime now = LocalDateTime.now();
        if (o.order_status == UNPAID && now.isAfter(o.created.plus(PAY_TIME))) {
            close(o, "超时未支付，订单已关闭");
        } else if (o.order_status == WAITING && now.isAfter(o.created.plus(WAIT_TIME))) {
            close(o, "超时无人接单，费用原路退回");
        } else if (o.order_status == DELIVERED && now.isAfter(o.reached.plus(DONE_TIME))) {
            complete(o);
        }
        return o.order_status;
    }

    private int countdown(Order o) {
        LocalDateTime end = o.order_status == UNPAID ? o.created.plus(PAY_TIME)
                : o.order_status == WAITING ? o.created.plus(WAIT_TIME)
                : o.order_status == DELIVERED ? o.reached.plus(DONE_TIME) : null;
        return end == null ? 0 : (int) Math.max(0, Duration.between(LocalDateTime.now(), end).getSeconds());
    }

    private static void close(Order o, String why) {
        o.order_status = CLOSED;
        o.close_desc = why;
        o.cancelled = LocalDateTime.now();
    }

    private static void complete(Order o) {
        o.order_status = DONE;
        o.close_desc = "订单已完成，感谢使用";
        o.ended = LocalDateTime.now();
    }

    private static Map<String, Object> preOrder(Order o) {
        return Json.obj("order_id", o.order_id, "jump_url", null);
    }

    private static String yuan(int fen) {
        return String.format("%d.%02d", fen / 100, fen % 100);
    }

    private static String format(LocalDateTime time) {
        return time == null ? "" : time.format(TIME);
    }

    private static boolean blank(String s) {
        return s == null || s.isBlank();
    }

    private static String text(JsonObject body, String key) {
        return body.has(key) && !body.get(key).isJsonNull() ? body.get(key).getAsString() : "";
    }

    private static int number(JsonObject body, String key) {
        try {
            return body.has(key) && !body.get(key).isJsonNull() ? body.get(key).getAsInt() : 0;
        } catch (RuntimeException e) {
            throw ApiError.badRequest(key + " 应为整数");
        }
    }
}
