// Stand-in for the app's backend server, which can't be had here: profile and settings.
package backend;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

/**
 * The settings screens' endpoints: the feedback mailbox (POST /api/v1/app/mailbox/create/ {"text"}),
 * the privacy and notification switches (GET /api/v1/accounts/user_conf/privacy/ and /notify/ ->
 * SwitchListBean, POST /api/v1/accounts/user_conf/update/ {name: 1 on | 2 off}), the blacklist
 * (POST /api/v1/relation/black/ {"to_user_id"}, GET /api/v1/relation/blacklist/?score ->
 * RelationResultModel, POST /api/v1/relation/unblack/ {"to_user_id"}) and account destruction
 * (POST /api/v1/accounts/destroy/).
 */
final class ProfileRoutes {
    /** Rows of one blacklist page. */
    static final int PAGE_SIZE = 20;

    /** Switch name -> its text, per list; every switch starts on. */
    private static final Map<String, String> PRIVACY = new LinkedHashMap<>();
    private static final Map<String, String> NOTIFY = new LinkedHashMap<>();

    static {
        PRIVACY.put("show_visitor", "访问他人主页时留下足迹");
        PRIVACY.put("show_home_feed", "允许陌生人查看我的动态");
        PRIVACY.put("recommend_to_friends", "将我推荐给可能认识的人");
        NOTIFY.put("notify_comment", "评论通知");
        NOTIFY.put("notify_like", "点赞通知");
        NOTIFY.put("notify_follow", "新增粉丝通知");
    }

    private final Store store;
    private final Consumer<String> log;
    private final List<String> mailbox = new ArrayList<>();                       // "user_id: text"
    private final Map<String, Map<String, Integer>> switches = new HashMap<>();   // user_id -> name -> status
    private final Map<String, Map<String, Long>> blacklists = new HashMap<>();    // user_id -> blocked -> seq
    private long nextSeq = 1;

    private ProfileRoutes(Store store, Consumer<String> log) {
        this.store = store;
        this.log = log;
    }

    static void register(Routes routes, Store store, Consumer<String> log) {
        ProfileRoutes r = new ProfileRoutes(store, log);
        routes.post("/api/v1/app/mailbox/create/", r::mailbox);
        routes.get("/api/v1/accounts/user_conf/privacy/", request -> r.switchList(request, PRIVACY));
        routes.get("/api/v1/accounts/user_conf/notify/", request -> r.switchList(request, NOTIFY));
        routes.post("/api/v1/accounts/user_conf/update/", r::updateSwitch);
        routes.post("/api/v1/relation/black/", r::block);
        routes.get("/api/v1/relation/blacklist/", r::blacklist);
        routes.post("/api/v1/relation/unblack/", r::unblock);
        routes.post("/api/v1/accounts/destroy/", r::destroy);
    }

    /** {"text"}: keeps the message; a blank one is refused. */
    private synchronized Object mailbox(Request request) {
        String userId = store.signedIn(request);
        String text = request.param("text");
        if (text == null || text.isBlank()) {
            throw ApiError.business("请输入反馈内容");
        }
        mailbox.add(userId + ": " + text);
        log.accept("feedback from user " + userId + ": " + text);
        return Json.obj();
    }

    private synchronized Object switchList(Request request, Map<String, String> names) {
        Map<String, Integer> mine = switches.getOrDefault(store.signedIn(request), Map.of());
        List<Object> list = new ArrayList<>();
        names.forEach((name, text) -> list.add(Json.obj("switch_name", name, "switch_text", text,
                "status", mine.getOrDefault(name, 1))));
        return Json.obj("list", list);
    }

    /** {name: 1 | 2} for each switch named; an unknown name or status is refused. */
    private synchronized Object updateSwitch(Request request) {
        String userId = store.signedIn(request);
        Map<String, Integer> changes = new LinkedHashMap<>();
        request.json().entrySet().forEach(e -> {
            if (!PRIVACY.containsKey(e.getKey()) && !NOTIFY.containsKey(e.getKey())) {
                throw ApiError.business("未知的设置项 " + e.getKey());
            }
            String status = e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : "";
            if (!status.equals("1") && !status.equals("2")) {
                throw ApiError.business("设置值只能是 1 或 2");
            }
            changes.put(e.getKey(), Integer.valueOf(status));
        });
        if (changes.isEmpty()) {
            throw ApiError.business("缺少设置项");
        }
        switches.computeIfAbsent(userId, k -> new HashMap<>()).putAll(changes);
        return Json.obj();
    }

    /** {"to_user_id"} -> FollowBean {status: 0}; blocking also ends both follows. */
    private synchronized Object block(Request request) {
        String userId = store.signedIn(request);
        String target = target(request, userId);
        blacklists.computeIfAbsent(userId, k -> new LinkedHashMap<>()).putIfAbsent(target, nextSeq++);
        store.unfollow(userId, target);
        store.unfollow(target, userId);
        log.accept("user " + userId + " blocks user " + target);
        return new Model.FollowBean(0);
    }

    /** ?score: the rows blocked before that cursor, newest first; score is the last row's. */
    private synchronized Object blacklist(Request request) {
        String userId = store.signedIn(request);
        String score = request.param("score");
        long before = score == null || score.isBlank() ? Long.MAX_VALUE : Long.parseLong(score.trim());
        List<Map.Entry<String, Long>> rows = new ArrayList<>(blacklists.getOrDefault(userId, Map.of()).entrySet());
        rows.sort((a, b) -> Long.compare(b.getValue(), a.getValue()));
        List<Object> results = new ArrayList<>();
        long last = 0;
        boolean more = false;
        for (Map.Entry<String, Long> row : rows) {
            if (row.getValue() >= before) {
                continue;
            }
            if (results.size() == PAGE_SIZE) {
                more = true;
                break;
            }
            results.add(Json.obj("uid", row.getKey(), "status", 0, "publish_time", "",
                    "user_info", Model.publicView(store.account(row.getKey()), userId)));
            last = row.getValue();
        }
        return Json.obj("has_next_page", more, "score", more ? String.valueOf(last) : "", "results", results);
    }

    /** {"to_user_id"} -> FollowBean {status: 0}; a user not on the list is refused. */
    private synchronized Object unblock(Request request) {
        String userId = store.signedIn(request);
        String target = target(request, userId);
        if (blacklists.getOrDefault(userId, new HashMap<>()).remove(target) == null) {
            throw ApiError.business("该用户不在黑名单中");
        }
        log.accept("user " + userId + " unblocks user " + target);
        return new Model.FollowBean(0);
    }

    /** Destroys the signed-in account. */
    private synchronized Object destroy(Request request) {
        String userId = store.signedIn(request);
        store.destroy(userId);
        switches.remove(userId);
        blacklists.remove(userId);
        blacklists.values().forEach(list -> list.remove(userId));
        log.accept("user " + userId + " destroyed");
        return Json.obj();
    }

    private String target(Request request, String userId) {
        String target = request.param("to_user_id");
        if (target == null || !store.exists(target.trim())) {
            throw ApiError.business("用户不存在");
        }
        if (target.trim().equals(userId)) {
            throw ApiError.business("不能拉黑自己");
        }
        return target.trim();
    }
}
