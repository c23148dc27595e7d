// Stand-in for the app's backend server, which can't be had here: profile and settings.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.format.ResolverStyle;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

/**
 * The settings screens' endpoints: the feedback mailbox (POST /api/v1/app/mailbox/create/ {"text"}),
 * the privacy and notification switches (GET /api/v1/accounts/user_conf/privacy/ and /notify/ ->
 * SwitchListBean, POST /api/v1/accounts/user_conf/update/ {name: 1 on | 2 off}), the blacklist
 * (POST /api/v1/relation/black/ {"to_user_id"}, GET /api/v1/relation/blacklist/?score ->
 * RelationResultModel, POST /api/v1/relation/unblack/ {"to_user_id"}) and account destruction
 * (POST /api/v1/accounts/destroy/). The profile: POST /api/v1/accounts/user_info/update/ with the
 * fields to change (nickname, signature, avatar, homepage_cover, photo_wall, home_town, birthday
 * "y-M-d", from which profile.age follows, and labels, the tag ids of the social labels), and the
 * social label catalogue with the user's choice, GET /api/v1/accounts/social_labels/ (EditTagModel).
 */
final class ProfileRoutes {
    /** Rows of one blacklist page. */
    static final int PAGE_SIZE = 20;

    /** Switch name -> its text, per list; every switch starts on. */
    private static final Map<String, String> PRIVACY = new LinkedHashMap<>();
    private static final Map<String, String> NOTIFY = new LinkedHashMap<>();

    /** The social labels: category id -> name, and each category's tags (tag id -> name). */
    private static final Map<Integer, String> CATEGORIES = new LinkedHashMap<>();
    private static final Map<Integer, Map<Integer, String>> TAGS = new LinkedHashMap<>();

    static {
        CATEGORIES.put(1, "运动");
        TAGS.put(1, tags(101, "篮球", 102, "羽毛球", 103, "跑步", 104, "游泳"));
        CATEGORIES.put(2, "兴趣");
        TAGS.put(2, tags(201, "摄影", 202, "追剧", 203, "桌游", 204, "烘焙"));
        CATEGORIES.put(3, "性格");
        TAGS.put(3, tags(301, "社牛", 302, "i人", 303, "e人"));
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
        routes.post("/api/v1/accounts/user_info/update/", r::updateUserInfo);
        routes.get("/api/v1/accounts/social_labels/", r::socialLabels);
    }

    private static Map<Integer, String> tags(Object... idsAndNames) {
        Map<Integer, String> map = new LinkedHashMap<>();
        for (int i = 0; i < idsAndNames.length; i += 2) {
            map.put((Integer) idsAndNames[i], (String) idsAndNames[i + 1]);
        }
        return map;
    }

    /** The fields sent -> the account after the change; a bad value changes nothing. */
    private Object updateUserInfo(Request request) {
        String userId = store.signedIn(request);
        JsonObject body = request.json();
        if (body.size() == 0) {
            throw ApiError.business("没有要修改的资料");
        }
        Model.Account account = store.updateProfile(userId, profile -> body.entrySet().forEach(e -> {
            JsonElement value = e.getValue();
            switch (e.getKey()) {
                case "nickname":
                    profile.nickname = text(value, 1, 10, "昵称");
                    break;
                case "signature":
                    profile.signature = text(value, 0, 30, "个性签名");
                    break;
                case "avatar":
                    profile.avatar = text(value, 1, 500, "头像");
                    break;
                case "homepage_cover":
                    profile.homepage_cover = text(value, 1, 500, "主页封面");
                    break;
                case "home_town":
                    profile.home_town = text(value, 1, 50, "家乡");
                    break;
                case "birthday":
                    profile.birthday = text(value, 1, 10, "生日");
                    profile.age = age(profile.birthday);
                    break;
                case "photo_wall":
                    profile.photo_wall = strings(value, 9, "照片墙最多 9 张");
                    break;
                case "labels":
                    profile.user_social_labels_detail = labels(value);
                    break;
                default:
                    throw ApiError.business("不能修改的资料：" + e.getKey());
            }
        }));
        log.accept("user " + userId + " updates " + body.keySet());
        return account;
    }

    private static String text(JsonElement value, int min, int max, String what) {
        String text = value != null && value.isJsonPrimitive() ? value.getAsString().trim() : null;
        if (text == null || text.length() < min || text.length() > max) {
            throw ApiError.business(what + "应为 " + min + " 到 " + max + " 个字");
        }
        return text;
    }

    private static List<String> strings(JsonElement value, int max, String tooMany) {
        if (value == null || !value.isJsonArray()) {
            throw ApiError.business("应为列表");
        }
        List<String> list = new ArrayList<>();
        for (JsonElement item : value.getAsJsonArray()) {
            list.add(text(item, 1, 500, "列表项"));
        }
        if (list.size() > max) {
            throw ApiError.business(tooMany);
        }
        return list;
    }

    /** Whole years from a "y-M-d" birthday to today; a date that is no date or lies ahead is refused. */
    static int age(String birthday) {
        LocalDate date;
        try {
            date = LocalDate.parse(birthday, DateTimeFormatter.ofPattern("uuuu-M-d").withResolverStyle(ResolverStyle.STRICT));
        } catch (DateTimeParseException e) {
            throw ApiError.business("生日格式应为 年-月-日");
        }
        if (date.isAfter(LocalDate.now())) {
            throw ApiError.business("生日不能晚于今天");
        }
        return Period.between(date, LocalDate.now()).getYears();
    }

    /** Tag ids -> the SelectTagBeans of the known tags, at most 9. */
    private static List<Object> labels(JsonElement value) {
        if (value == null || !value.isJsonArray() || value.getAsJsonArray().size() > 9) {
            throw ApiError.business("最多只能选 9 个标签");
        }
        List<Object> labels = new ArrayList<>();
        for (JsonElement item : value.getAsJsonArray()) {
            int tagId = item.isJsonPrimitive() ? item.getAsInt() : -1;
            Integer category = TAGS.entrySet().stream().filter(c -> c.getValue().containsKey(tagId))
                    .map(Map.Entry::getKey).findFirst().orElseThrow(() -> ApiError.business("没有这个标签：" + item));
            labels.add(Json.obj("category_id", category, "tag_id", tagId, "tag_name", TAGS.get(category).get(tagId)));
        }
        return labels;
    }

    /** EditTagModel: the user's labels and every category with its tags, the user's marked. */
    private Object socialLabels(Request request) {
        Model.Account account = store.account(store.signedIn(request));
        List<Object> mine = account.profile.user_social_labels_detail;
        Set<Integer> chosen = new HashSet<>();
        for (Object label : mine) {
            chosen.add(((Number) ((Map<?, ?>) label).get("tag_id")).intValue());
        }
        List<Object> book = new ArrayList<>();
        CATEGORIES.forEach((id, name) -> {
            List<Object> children = new ArrayList<>();
            TAGS.get(id).forEach((tagId, tagName) -> children.add(Json.obj("tag_id", tagId, "is_select", chosen.contains(tagId), "tag_name", tagName)));
            book.add(Json.obj("category_id", id, "child_labels", children, "category_name", name));
        });
        return Json.obj("user_social_labels_detail", mine, "social_book", book);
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
        long before = request.cursor(Long.MAX_VALUE);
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
