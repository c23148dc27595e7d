// Stand-in for the app's backend server, which can't be had here: SMS codes, login, tokens.
package backend;

import java.util.function.Consumer;
import java.util.regex.Pattern;

/** The endpoints of LoginApi and of TokenRefreshInterceptor's refresh call. */
final class AccountRoutes {
    private static final Pattern PHONE = Pattern.compile("1\\d{10}");

    private final Store store;
    private final Consumer<String> log;

    private AccountRoutes(Store store, Consumer<String> log) {
        this.store = store;
        this.log = log;
    }

    static void register(Routes routes, Store store, Consumer<String> log) {
        AccountRoutes r = new AccountRoutes(store, log);
        routes.post("/api/v1/verifycations/sms_codes/", r::sendSmsCode);
        routes.post("/api/v1/accounts/login/", r::login);
        routes.post("/api/v1/token/refresh/", r::refreshToken);
        routes.get("/api/v1/accounts/myself_info/", r::myselfInfo);
    }

    /** {"phone"}: the "SMS gateway" writes the code to the server log. */
    private Object sendSmsCode(Request request) {
        String phone = phone(request);
        String code = store.newSmsCode(phone);
        log.accept("sms code for " + phone + ": " + code);
        return Json.obj();
    }

    /** {"phone","code"} -> LoginResponse; the first login makes the account. */
    private Object login(Request request) {
        String phone = phone(request);
        String code = request.param("code");
        if (code == null || code.isBlank()) {
            throw ApiError.business("请输入验证码");
        }
        store.useSmsCode(phone, code.trim());
        Model.Account account = store.login(phone);
        Model.Token token = store.issueTokens(account.base.user_id);
        log.accept("login " + phone + " as user " + account.base.user_id);
        return new Model.LoginResponse(account, token);
    }

    /** Form field refresh= -> TokenBean; an unknown refresh token gets data null. */
    private Object refreshToken(Request request) {
        Model.Token token = store.refresh(request.param("refresh"));
        if (token == null) {
            throw ApiError.business("refresh token 无效或已过期，请重新登录");
        }
        return token;
    }

    /** The signed-in user's AccountBean. */
    private Object myselfInfo(Request request) {
        return store.account(store.signedIn(request));
    }

    private static String phone(Request request) {
        String phone = request.param("phone");
        phone = phone == null ? "" : phone.trim();
        if (phone.isEmpty()) {
            throw ApiError.business("请输入手机号");
        }
        if (!PHONE.matcher(phone).matches()) {
            throw ApiError.business("手机号格式不正确");
        }
        return phone;
    }
}
