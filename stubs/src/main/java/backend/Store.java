// Stand-in for the app's backend server, which can't be had here: its in-memory data.
package backend;

import java.security.SecureRandom;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.NavigableMap;
import java.util.Set;
import java.util.TreeMap;
import java.util.function.Predicate;

/**
 * Everything the server knows, in memory: accounts by phone, SMS codes, tokens, follows and home
 * page visits, posts, uploaded files, student verification submissions, and the banners the server
 * itself publishes. Each method holds the store's lock; accounts and posts leave it only as copies.
 */
final class Store {
    /** How long a sent SMS code can be used. */
    static final Duration SMS_CODE_LIFETIME = Duration.ofMinutes(10);

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private final SecureRandom random = new SecureRandom();
    private final Map<String, Model.Account> accounts = new HashMap<>();   // user_id -> account
    private final Map<String, String> userByPhone = new HashMap<>();       // phone -> user_id
    private final Map<String, SmsCode> smsCodes = new HashMap<>();         // phone -> last code sent
    private final Map<String, AccessToken> accessTokens = new HashMap<>(); // token -> holder
    private final Map<String, String> refreshTokens = new HashMap<>();     // token -> user_id
    private long nextUserId = 10001;
    private Duration accessLifetime;

    // Follows and visits each get a number from one sequence, so "new since the user last cleared
    // that count" is exact.
    private long nextSeq = 1;
    private final Map<String, Map<String, Long>> follows = new HashMap<>();  // follower -> followee -> seq
    private final Map<String, Map<String, Long>> fans = new HashMap<>();     // followee -> follower -> seq
    private final Map<String, Map<String, Visit>> visits = new HashMap<>();  // host -> visitor -> last visit
    private final Map<String, Map<String, Long>> cleared = new HashMap<>();  // user -> clear_type -> seq

    private final TreeMap<Long, FeedModel.Post> posts = new TreeMap<>();      // feed_id -> post
    private long nextFeedId = 1;
    private final Map<Long, FeedModel.Tag> tags = new LinkedHashMap<>();     // id -> topic
    private final List<TrumpetRoutes.Notice> notices = new ArrayList<>();    // oldest first

    private final Map<String, Upload> uploads = new HashMap<>();              // id -> file
    private final Map<String, List<String>> verifications = new HashMap<>();  // user_id -> img_urls submitted
    private final List<Banner> banners = new ArrayList<>();

    /** The kinds of count on the Mine tab, as clear_type names them. */
    static final Set<String> HOME_COUNT_KINDS = Set.of("fans", "follow", "visitor");

    private static final class Visit {
        final long seq;
        final long at;

        Visit(long seq, long at) {
            this.seq = seq;
            this.at = at;
        }
    }

    /** An uploaded file; never changed once stored. */
    static final class Upload {
        final String id;
        final String ownerId;
        final String filename;
        final String contentType;
        final byte[] bytes;

        Upload(String id, String ownerId, String filename, String contentType, byte[] bytes) {
            this.id = id;
            this.ownerId = ownerId;
            this.filename = filename;
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    /** A banner of the home tab: its picture and the page it opens, both paths on this server. */
    static final class Banner {
        final int id;
        final String title;
        final String imagePath;
        final String pagePath;

        Banner(int id, String title, String imagePath, String pagePath) {
            this.id = id;
            this.title = title;
            this.imagePath = imagePath;
            this.pagePath = pagePath;
        }
    }

    /** The result of a follow: the relation status now, and whether the follow is new. */
    static final class FollowResult {
        final int status;
        final boolean isNew;

        FollowResult(int status, boolean isNew) {
            this.status = status;
            this.isNew = isNew;
        }
    }

    private static final class SmsCode {
        final String code;
        final long expiresAt;

        SmsCode(String code, long expiresAt) {
            this.code = code;
            this.expiresAt = expiresAt;
        }
    }

    private static final class AccessToken {
        final String userId;
        final long expiresAt;

        AccessToken(String userId, long expiresAt) {
            this.userId = userId;
            this.expiresAt = expiresAt;
        }
    }

    Store(Duration accessLifetime) {
        setAccessLifetime(accessLifetime);
    }

    /** Lifetime of access tokens issued from now on. */
    synchronized void setAccessLifetime(Duration lifetime) {
        if (lifetime == null || lifetime.isNegative()) {
            throw new IllegalArgumentException("access token lifetime must be >= 0: " + lifetime);
        }
        this.accessLifetime = lifetime;
    }

    synchronized Duration accessLifetime() {
        return accessLifetime;
    }

    // ---- SMS codes

    /** Makes a new 4-digit code for the phone, replacing any earlier one. */
    synchronized String newSmsCode(String phone) {
        String code = String.format("%04d", random.nextInt(10000));
        smsCodes.put(phone, new SmsCode(code, now() + SMS_CODE_LIFETIME.toMillis()));
        return code;
    }

    /** Checks the code last sent to the phone and uses it up when right; else a business error. */
    synchronized void useSmsCode(String phone, String code) {
        SmsCode sent = smsCodes.get(phone);
        if (sent == null) {
            throw ApiError.business("请先获取验证码");
        }
        if (now() > sent.expiresAt) {
            smsCodes.remove(phone);
            throw ApiError.business("验证码已过期，请重新获取");
        }
        if (!sent.code.equals(code)) {
            throw ApiError.business("验证码错误");
        }
        smsCodes.remove(phone);
    }

    // ---- accounts

    /** Signs in the phone's account, making it on first login; returns a copy. */
    synchronized Model.Account login(String phone) {
        String userId = userByPhone.get(phone);
        Model.Account account;
        if (userId == null) {
            userId = String.valueOf(nextUserId++);
            account = new Model.Account();
            account.base.user_id = userId;
            account.base.private_uid = "anon_" + randomHex(8);
            account.base.date_joined = TIME.format(LocalDateTime.now());
            account.profile.nickname = "用户" + phone.substring(Math.max(0, phone.length() - 4));
            account.token_info.im_token = "im_" + randomHex(16);
            accounts.put(userId, account);
            userByPhone.put(phone, userId);
        } else {
            account = accounts.get(userId);
        }
        account.base.last_login = TIME.format(LocalDateTime.now());
        // the IM server learns the account's IM token, as the IM stand-in has no server of its own
        com.netease.nimlib.local.ImStore.get().registerAccount(userId, account.token_info.im_token, account.profile.nickname);
        return Json.copy(account, Model.Account.class);
    }

    /** A copy of the account, or null. */
    synchronized Model.Account account(String userId) {
        return Json.copy(accounts.get(userId), Model.Account.class);
    }

    /**
     * Destroys the account: its tokens stop working and its phone's next login makes a new
     * account.
     */
    synchronized void destroy(String userId) {
        accounts.remove(userId);
        userByPhone.values().removeIf(userId::equals);
        accessTokens.values().removeIf(held -> held.userId.equals(userId));
        refreshTokens.values().removeIf(userId::equals);
    }

    /**
     * Applies a change to a copy of the account's profile and keeps it unless the change throws;
     * returns a copy of the account.
     */
    synchronized Model.Account updateProfile(String userId, java.util.function.Consumer<Model.Profile> change) {
        Model.Account account = accounts.get(userId);
        if (account == null) {
            throw ApiError.business("用户不存在");
        }
        Model.Profile profile = Json.copy(account.profile, Model.Profile.class);
        change.accept(profile);
        account.profile = profile;
        return Json.copy(account, Model.Account.class);
    }

    /** Whether an account has this user_id. */
    synchronized boolean exists(String userId) {
        return userId != null && accounts.containsKey(userId);
    }

    /** Sets the student verification state (base.chick_active); returns a copy of the account. */
    synchronized Model.Account setChickActive(String userId, int state) {
        Model.Account account = accounts.get(userId);
        if (account == null) {
            throw ApiError.business("用户不存在");
        }
        account.base.chick_active = state;
        return Json.copy(account, Model.Account.class);
    }

    /** Makes the account an errand runner (base.is_assistant) or not. */
    synchronized void setAssistant(String userId, boolean assistant) {
        Model.Account account = accounts.get(userId);
        if (account == null) {
            throw ApiError.business("用户不存在");
        }
        account.base.is_assistant = assistant;
    }

    // ---- student verification

    /**
     * Records the pictures the user sent for student verification and puts the account under
     * review (chick_active 10); a business error while under review or once verified.
     */
    synchronized void submitVerification(String userId, List<String> imgUrls) {
        Model.Account account = accounts.get(userId);
        if (account == null) {
            throw ApiError.business("用户不存在");
        }
        if (account.base.chick_active == 30) {
            throw ApiError.business("你已通过学生认证，无需重复提交");
        }
        if (account.base.chick_active == 10) {
            throw ApiError.business("认证资料审核中，请耐心等待");
        }
        verifications.put(userId, new ArrayList<>(imgUrls));
        account.base.chick_active = 10;
    }

    /** The pictures of the user's last verification submission, or an empty list. */
    synchronized List<String> verificationImages(String userId) {
        return new ArrayList<>(verifications.getOrDefault(userId, List.of()));
    }

    // ---- follows and visits

    /**
     * The viewer's relation to the other user as the app reads relation_status and FollowBean.status:
     * 0 not following, 1 following, 2 following each other; -1 for the viewer themself.
     */
    synchronized int relationStatus(String viewerId, String otherId) {
        if (viewerId == null || otherId == null) {
            return 0;
        }
        if (viewerId.equals(otherId)) {
            return -1;
        }
        if (!follows(viewerId, otherId)) {
            return 0;
        }
        return follows(otherId, viewerId) ? 2 : 1;
    }

    synchronized boolean follows(String followerId, String followeeId) {
        return follows.getOrDefault(followerId, Map.of()).containsKey(followeeId);
    }

    /** Whether the two users follow each other (好友). */
    synchronized boolean friends(String a, String b) {
        return follows(a, b) && follows(b, a);
    }

    /** The user follows the target; following again changes nothing. */
    synchronized FollowResult follow(String userId, String targetId) {
        if (userId.equals(targetId)) {
            throw ApiError.business("不能关注自己");
        }
        if (!accounts.containsKey(targetId)) {
            throw ApiError.business("用户不存在");
        }
        boolean isNew = false;
        Map<String, Long> mine = follows.computeIfAbsent(userId, k -> new LinkedHashMap<>());
        if (!mine.containsKey(targetId)) {
            long seq = nextSeq++;
            seqTimes.put(seq, now());
            mine.put(targetId, seq);
            fans.computeIfAbsent(targetId, k -> new LinkedHashMap<>()).put(userId, seq);
            isNew = true;
        }
        return new FollowResult(relationStatus(userId, targetId), isNew);
    }

    /** The user stops following the target; returns the relation status now (0). */
    synchronized int unfollow(String userId, String targetId) {
        if (userId.equals(targetId)) {
            throw ApiError.business("不能取消关注自己");
        }
        if (!accounts.containsKey(targetId)) {
            throw ApiError.business("用户不存在");
        }
        follows.getOrDefault(userId, new HashMap<>()).remove(targetId);
        fans.getOrDefault(targetId, new HashMap<>()).remove(userId);
        return relationStatus(userId, targetId);
    }

    /** When each follow or visit happened, by its sequence number. */
    private final Map<Long, Long> seqTimes = new HashMap<>();

    /**
     * The user's fans, follows or visitors ("fans", "follows", "visitor"), latest first, each as
     * {user_id, seq, time}; the seq pages the list.
     */
    synchronized List<String[]> relations(String userId, String kind) {
        Map<String, Long> seqs = new HashMap<>();
        if (kind.equals("visitor")) {
            visits.getOrDefault(userId, Map.of()).forEach((k, v) -> seqs.put(k, v.seq));
        } else {
            seqs.putAll((kind.equals("fans") ? fans : follows).getOrDefault(userId, Map.of()));
        }
        List<String[]> list = new ArrayList<>();
        seqs.entrySet().stream().sorted((a, b) -> Long.compare(b.getValue(), a.getValue()))
                .forEach(e -> list.add(new String[]{e.getKey(), String.valueOf(e.getValue()),
                        TIME.format(LocalDateTime.ofInstant(java.time.Instant.ofEpochMilli(
                                seqTimes.getOrDefault(e.getValue(), now())), java.time.ZoneId.systemDefault()))}));
        return list;
    }

    /** The visitor looked at the host's home page; a user's own visits are not recorded. */
    synchronized void recordVisit(String visitorId, String hostId) {
        if (visitorId == null || visitorId.equals(hostId) || !accounts.containsKey(hostId)) {
            return;
        }
        visits.computeIfAbsent(hostId, k -> new LinkedHashMap<>())
                .put(visitorId, new Visit(nextSeq, now()));
        seqTimes.put(nextSeq++, now());
    }

    /**
     * The Mine tab's counts. fans: users following this one, new = followed since last cleared.
     * follow: users this one follows, new = those who followed back since. visitor: distinct users
     * who looked at the home page, new = whose last visit came since.
     */
    synchronized Model.UserHome userHome(String userId) {
        Map<String, Long> clears = cleared.getOrDefault(userId, Map.of());
        Map<String, Long> myFans = fans.getOrDefault(userId, Map.of());
        Map<String, Long> myFollows = follows.getOrDefault(userId, Map.of());
        Map<String, Visit> myVisits = visits.getOrDefault(userId, Map.of());
        long fansSeen = clears.getOrDefault("fans", 0L);
        long followSeen = clears.getOrDefault("follow", 0L);
        long visitorSeen = clears.getOrDefault("visitor", 0L);
        int newFans = (int) myFans.values().stream().filter(seq -> seq > fansSeen).count();
        int followedBack = 0;
        for (Map.Entry<String, Long> followee : myFollows.entrySet()) {
            Long back = myFans.get(followee.getKey());
            if (back != null && back > followee.getValue() && back > followSeen) {
                followedBack++;
            }
        }
        int newVisitors = (int) myVisits.values().stream().filter(v -> v.seq > visitorSeen).count();
        return new Model.UserHome(
                new Model.HomeCount(myFans.size(), newFans),
                new Model.HomeCount(myFollows.size(), followedBack),
                new Model.HomeCount(myVisits.size(), newVisitors));
    }

    /** Marks everything of that kind (fans, follow, visitor) as seen. */
    synchronized void clearUserHome(String userId, String kind) {
        if (!HOME_COUNT_KINDS.contains(kind)) {
            throw ApiError.business("clear_type 应为 fans、follow 或 visitor");
        }
        cleared.computeIfAbsent(userId, k -> new HashMap<>()).put(kind, nextSeq++);
    }

    // ---- posts

    /** Stores a new post, giving it the next feed_id and the current time; returns a copy. */
    synchronized FeedModel.Post addPost(FeedModel.Post post) {
        FeedModel.Post stored = Json.copy(post, FeedModel.Post.class);
        stored.feedId = nextFeedId++;
        stored.createdAt = now();
        stored.updatedAt = stored.createdAt;
        posts.put(stored.feedId, stored);
        return Json.copy(stored, FeedModel.Post.class);
    }

    /** Changes the stored post under the store's lock; false when there is no such post. */
    synchronized boolean updatePost(long feedId, java.util.function.Consumer<FeedModel.Post> change) {
        FeedModel.Post post = posts.get(feedId);
        if (post != null) {
            change.accept(post);
        }
        return post != null;
    }

    /** Removes the post; false when there was none. */
    synchronized boolean removePost(long feedId) {
        return posts.remove(feedId) != null;
    }

    /** A copy of the post, or null. */
    synchronized FeedModel.Post post(long feedId) {
        return Json.copy(posts.get(feedId), FeedModel.Post.class);
    }

    /**
     * Up to limit posts that pass the filter, newest first, with feed_id below before (0 = from the
     * newest). The filter runs under the store's lock and must only read.
     */
    synchronized List<FeedModel.Post> posts(Predicate<FeedModel.Post> filter, long before, int limit) {
        NavigableMap<Long, FeedModel.Post> range = before > 0 ? posts.headMap(before, false) : posts;
        List<FeedModel.Post> page = new ArrayList<>();
        for (FeedModel.Post post : range.descendingMap().values()) {
            if (page.size() >= limit) {
                break;
            }
            if (filter.test(post)) {
                page.add(Json.copy(post, FeedModel.Post.class));
            }
        }
        return page;
    }

    // ---- topics

    /** The topic of this name (trimmed), made by the user when there is none yet; returns a copy. */
    synchronized FeedModel.Tag tagNamed(String name, String userId) {
        for (FeedModel.Tag tag : tags.values()) {
            if (tag.tag_name.equals(name)) {
                return Json.copy(tag, FeedModel.Tag.class);
            }
        }
        FeedModel.Tag tag = new FeedModel.Tag();
        tag.id = tags.size() + 1;
        tag.user_id = Long.parseLong(userId);
        tag.tag_name = name;
        tag.create_at = TIME.format(LocalDateTime.now());
        tag.update_at = tag.create_at;
        tags.put(tag.id, tag);
        return Json.copy(tag, FeedModel.Tag.class);
    }

    /** A copy of the topic, or null. */
    synchronized FeedModel.Tag tag(long id) {
        return Json.copy(tags.get(id), FeedModel.Tag.class);
    }

    /** Copies of the topics whose name holds the text, ignoring case. */
    synchronized List<FeedModel.Tag> tagsContaining(String text) {
        List<FeedModel.Tag> found = new ArrayList<>();
        for (FeedModel.Tag tag : tags.values()) {
            if (tag.tag_name.toLowerCase(java.util.Locale.ROOT).contains(text.toLowerCase(java.util.Locale.ROOT))) {
                found.add(Json.copy(tag, FeedModel.Tag.class));
            }
        }
        return found;
    }

    // ---- the message center

    /** Tells the recipient of a like or comment (never the actor themself). */
    synchronized void addNotice(String actorId, String recipient, String category, String actionContent, String text, long feedId) {
        if (recipient == null || recipient.equals(actorId)) {
            return;
        }
        TrumpetRoutes.Notice notice = new TrumpetRoutes.Notice();
        notice.id = notices.size() + 1;
        notice.actorId = actorId;
        notice.recipient = recipient;
        notice.category = category;
        notice.actionContent = actionContent;
        notice.text = text == null ? "" : text;
        notice.objectId = feedId;
        notice.createdAt = now();
        notices.add(notice);
    }

    /** Up to limit of the user's notices of that category with an id below before, newest first. */
    synchronized List<TrumpetRoutes.Notice> notices(String userId, String category, long before, int limit) {
        List<TrumpetRoutes.Notice> page = new ArrayList<>();
        for (int i = notices.size() - 1; i >= 0 && page.size() < limit; i--) {
            TrumpetRoutes.Notice n = notices.get(i);
            if (n.recipient.equals(userId) && n.category.equals(category) && n.id < before) {
                page.add(Json.copy(n, TrumpetRoutes.Notice.class));
            }
        }
        return page;
    }

    synchronized int unreadNotices(String userId, String category) {
        int count = 0;
        for (TrumpetRoutes.Notice n : notices) {
            if (!n.read && n.recipient.equals(userId) && n.category.equals(category)) {
                count++;
            }
        }
        return count;
    }

    /** Marks the user's notices of the category ("all" for both) read. */
    synchronized void readNotices(String userId, String category) {
        for (TrumpetRoutes.Notice n : notices) {
            if (n.recipient.equals(userId) && ("all".equals(category) || n.category.equals(category))) {
                n.read = true;
            }
        }
    }

    // ---- uploads

    /** Keeps an uploaded file; returns its id. */
    synchronized String addUpload(String ownerId, String filename, String contentType, byte[] bytes) {
        String id = randomHex(8);
        while (uploads.containsKey(id)) {
            id = randomHex(8);
        }
        uploads.put(id, new Upload(id, ownerId, filename, contentType, bytes));
        return id;
    }

    /** The uploaded file with this id, or null. */
    synchronized Upload upload(String id) {
        return uploads.get(id);
    }

    // ---- banners

    /** Publishes a banner on the home tab. */
    synchronized Banner addBanner(String title, String imagePath, String pagePath) {
        Banner banner = new Banner(banners.size() + 1, title, imagePath, pagePath);
        banners.add(banner);
        return banner;
    }

    /** The banners, in order. */
    synchronized List<Banner> banners() {
        return new ArrayList<>(banners);
    }

    // ---- tokens

    /** A new access and refresh token pair for the user. */
    synchronized Model.Token issueTokens(String userId) {
        String refresh = "r_" + randomHex(24);
        refreshTokens.put(refresh, userId);
        return new Model.Token(newAccessToken(userId), refresh);
    }

    /** A new access token for a known refresh token (which stays valid), or null. */
    synchronized Model.Token refresh(String refreshToken) {
        String userId = refreshToken == null ? null : refreshTokens.get(refreshToken);
        if (userId == null) {
            return null;
        }
        return new Model.Token(newAccessToken(userId), refreshToken);
    }

    /** The user_id holding this unexpired access token, or null. */
    synchronized String userOf(String accessToken) {
        AccessToken held = accessToken == null ? null : accessTokens.get(accessToken);
        if (held == null) {
            return null;
        }
        if (now() >= held.expiresAt) {
            accessTokens.remove(accessToken);
            return null;
        }
        return held.userId;
    }

    /** The user_id signed in by the request's bearer token; else HTTP 401. */
    synchronized String signedIn(Request request) {
        String userId = userOf(request.bearer());
        if (userId == null) {
            throw ApiError.unauthorized();
        }
        return userId;
    }

    private String newAccessToken(String userId) {
        String token = "a_" + randomHex(24);
        accessTokens.put(token, new AccessToken(userId, now() + accessLifetime.toMillis()));
        return token;
    }

    private String randomHex(int bytes) {
        byte[] buffer = new byte[bytes];
        random.nextBytes(buffer);
        StringBuilder hex = new StringBuilder();
        for (byte b : buffer) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    private static long now() {
        return System.currentTimeMillis();
    }
}
