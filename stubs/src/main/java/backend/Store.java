// Stand-in for the app's backend server, which can't be had here: its in-memory data.
package backend;

import java.security.SecureRandom;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.Map;

/**
 * Everything the server knows, in memory: accounts by phone, SMS codes, tokens. Each method holds
 * the store's lock; accounts leave it only as copies.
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
        return Json.copy(account, Model.Account.class);
    }

    /** A copy of the account, or null. */
    synchronized Model.Account account(String userId) {
        return Json.copy(accounts.get(userId), Model.Account.class);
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
