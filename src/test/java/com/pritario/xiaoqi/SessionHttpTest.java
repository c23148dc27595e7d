/*
 * Checks the session's token handling against the test backend, counting requests through the
 * server log. Each test logs in, then drives myself_info through observeAccount with a
 * TestSubscriber that waits for a value or an error. The refresh tests shorten the access token
 * lifetime to 300 ms, sleep past it and check that exactly one refresh call went out, restoring
 * the default lifetime in finally. One test builds its own OkHttp client to check that a failing
 * request is sent only once.
 */
package com.pritario.xiaoqi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pritario.xiaoqi.http.ApiException;
import com.pritario.xiaoqi.login.LoginActivity;
import com.pritario.xiaoqi.login.SessionManager;
import com.pritario.xiaoqi.login.bean.AccountBean;
import com.pritario.xiaoqi.login.bean.TokenBean;
import io.reactivex.subscribers.TestSubscriber;
import java.time.Duration;
import org.junit.Test;

/** The session's token is kept and sent, a 401 refreshes it or ends the session. */
public class SessionHttpTest extends AppTestBase {

    private SessionManager loggedIn(String phone) {
        logIn(phone);
        return SessionManager.Companion.getInstance();
    }

    /**
     * Subscribes to the account stream and waits until it emits a value or an error; callers then
     * assert which one came.
     */
    private TestSubscriber<AccountBean> myselfInfo(SessionManager session) {
        TestSubscriber<AccountBean> ts = session.observeAccount().test();
        waitUntil("myself_info", () -> ts.valueCount() > 0 || ts.errorCount() > 0);
        return ts;
    }

    /**
     * Counts log lines containing the text, so refresh calls can be compared before and after a
     * request.
     */
    private static long count(String line) {
        return server.log().stream().filter(l -> l.contains(line)).count();
    }

    @Test
    public void tokenAndCommonParamsAreSentAndSessionIsKept() {
        app().initSdks();
        SessionManager session = loggedIn("13800000051");
        String userId = session.getUserId();
        TestSubscriber<AccountBean> ts = myselfInfo(session);
        ts.assertNoErrors();
        assertEquals(userId, ts.values().get(0).base.getUser_id());
        // The myself_info GET must carry the os_version common parameter and end with status 200
        // and code 0.
        assertTrue(server.log().stream().anyMatch(l ->
                l.startsWith("GET /api/v1/accounts/myself_info/?") && l.contains("os_version=android_35") && l.endsWith("-> 200 code 0 success")));
        // a new SessionManager reads the session back from storage
        reset("com.pritario.xiaoqi.login.SessionManager", "instance", null);
        assertEquals(userId, SessionManager.Companion.getInstance().getUserId());
    }

    @Test
    public void expiredTokenIsRefreshedAndTheCallRetried() throws Exception {
        // With 300 ms access tokens and a 400 ms sleep, the token has expired when myself_info
        // goes out, so it must be refreshed once and the call retried.
        server.accessTokenLifetime(Duration.ofMillis(300));
        try {
            SessionManager session = loggedIn("13800000052");
            String oldAccess = session.getAccessToken();
            Thread.sleep(400);
            long refreshes = count("POST /api/v1/token/refresh/");
            myselfInfo(session).assertNoErrors();
            assertEquals(refreshes + 1, count("POST /api/v1/token/refresh/"));
            assertFalse(oldAccess.equals(session.getAccessToken()));
        } finally {
            server.accessTokenLifetime(backend.BackendServer.DEFAULT_ACCESS_TOKEN_LIFETIME);
        }
    }

    @Test
    public void refusedRefreshEndsTheSessionAndOpensLogin() {
        SessionManager session = loggedIn("13800000053");
        // The server does not know these tokens, so both the call and the refresh fail. The stream
        // errors with 401, the session ends, and the login screen opens.
        session.setToken(new TokenBean("r_unknown", "a_unknown"));
        TestSubscriber<AccountBean> ts = myselfInfo(session);
        ts.assertError(e -> e instanceof ApiException && ((ApiException) e).getErrorCode() == 401);
        waitUntil("session ended", () -> !session.isLoggedIn());
        startNext(LoginActivity.class);
    }

    @Test
    public void aRequestThatFailsIsSentOnce() throws Exception {
        java.util.concurrent.atomic.AtomicInteger sent = new java.util.concurrent.atomic.AtomicInteger();
        // ErrorCodeInterceptor runs before the counting interceptor, which throws a timeout on
        // every call. The failure must surface as an ApiException with code 451, and the counter
        // must show a single attempt.
        okhttp3.OkHttpClient client = new okhttp3.OkHttpClient.Builder()
                .addInterceptor(new com.pritario.xiaoqi.http.interceptor.ErrorCodeInterceptor())
                .addInterceptor(chain -> {
                    sent.incrementAndGet();
                    throw new java.net.SocketTimeoutException();
                }).build();
        okhttp3.Request submit = new okhttp3.Request.Builder().url(server.baseUrl() + "/api/v1/accounts/student_verify/")
                .post(okhttp3.RequestBody.create(new byte[0])).build();
        try {
            client.newCall(submit).execute();
            org.junit.Assert.fail();
        } catch (ApiException e) {
            assertEquals(451, e.getErrorCode());
        }
        assertEquals(1, sent.get());
    }

    @Test
    public void aRefusedRefreshLeavesTheNextSessionItsRefresh() throws Exception {
        // After a session ends on a refused refresh, logging in again with the same phone must
        // still get its expired token refreshed exactly once.
        SessionManager session = loggedIn("13800000054");
        session.setToken(new TokenBean("r_unknown", "a_unknown"));
        myselfInfo(session);
        waitUntil("session ended", () -> !session.isLoggedIn());
        server.accessTokenLifetime(Duration.ofMillis(300));
        try {
            SessionManager again = loggedIn("13800000054");
            Thread.sleep(400);
            long refreshes = count("POST /api/v1/token/refresh/");
            myselfInfo(again).assertNoErrors();
            assertEquals(refreshes + 1, count("POST /api/v1/token/refresh/"));
        } finally {
            server.accessTokenLifetime(backend.BackendServer.DEFAULT_ACCESS_TOKEN_LIFETIME);
        }
    }
}
