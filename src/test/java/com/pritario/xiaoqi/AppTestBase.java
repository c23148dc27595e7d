package com.pritario.xiaoqi;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import org.robolectric.RuntimeEnvironment;
import backend.BackendServer;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import com.pritario.xiaoqi.http.HttpManager;
import com.pritario.xiaoqi.http.interceptor.TokenRefreshInterceptor;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the backend stand-in before the app is created (the app reads its address from the
 * xqi.base.url setting) and helps tests wait for the app's background work.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class AppTestBase {
    protected static final BackendServer server = new BackendServer().start(0);

    static {
        System.setProperty("xqi.base.url", server.baseUrl());
        System.setProperty("xqi.ws.url", server.wsUrl());
    }

    protected XQiApp app() {
        return (XQiApp) RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper until the condition holds, while the app's network calls finish. */
    protected static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        ShadowLooper.idleMainLooper();
    }

    /** The activity the app asked to start next, created and resumed. */
    protected <T extends Activity> T startNext(Class<T> type) {
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertTrue("next activity " + intent, intent != null && type.getName().equals(intent.getComponent().getClassName()));
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Checks the activity made again from the state it saves, as after a rotation, then closes that copy. */
    protected static <T extends androidx.fragment.app.FragmentActivity> void afterRotation(T activity, java.util.function.Consumer<T> check) {
        android.os.Bundle state = new android.os.Bundle();
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(activity, state);
        activity.onStateNotSaved();
        @SuppressWarnings("unchecked") Class<T> type = (Class<T>) activity.getClass();
        org.robolectric.android.controller.ActivityController<T> copy = Robolectric.buildActivity(type, activity.getIntent()).setup(state);
        check.accept(copy.get());
        copy.pause().stop().destroy();
    }

    /** Logs in through the login screen with the code from the stand-in's log. */
    protected static void logIn(String phone) {
        com.pritario.xiaoqi.login.LoginActivity login = Robolectric.buildActivity(com.pritario.xiaoqi.login.LoginActivity.class).setup().get();
        LoginTest.requestCode(login, phone);
        LoginTest.enterCode(login, smsCode(phone));
        waitUntil("logged in", login::isFinishing);
    }

    /** Logs in, then returns the main screen the login opened. */
    protected com.pritario.xiaoqi.main.MainActivity loginToMain(String phone) {
        logIn(phone);
        return startNext(com.pritario.xiaoqi.main.MainActivity.class);
    }

    /** Routes the app asked ARouter for that no screen in the build answers (ARouter logs each). */
    protected final List<String> lostRoutes = new java.util.concurrent.CopyOnWriteArrayList<>();

    @org.junit.Before
    public void watchLostRoutes() {
        com.alibaba.android.arouter.launcher.ARouter.openLog();
        com.alibaba.android.arouter.launcher.ARouter.setLogger(new com.alibaba.android.arouter.utils.DefaultLogger() {
            @Override
            public void warning(String tag, String message) {
                java.util.regex.Matcher m = java.util.regex.Pattern.compile("no route match the path \\[([^\\]]+)\\]").matcher(message);
                if (m.find()) lostRoutes.add(m.group(1));
            }
        });
    }

    /** Another user of the backend, signed in over HTTP: returns the access token. */
    protected static String signIn(String phone) {
        call("POST", "/api/v1/verifycations/sms_codes/", null, "{\"phone\":\"" + phone + "\"}");
        return call("POST", "/api/v1/accounts/login/", null,
                "{\"phone\":\"" + phone + "\",\"code\":\"" + smsCode(phone) + "\"}")
                .getAsJsonObject("token").get("access").getAsString();
    }

    /** One call to the backend stand-in; returns the envelope's data, failing on an error code. */
    protected static com.google.gson.JsonObject call(String method, String path, String token, String json) {
        okhttp3.Request.Builder b = new okhttp3.Request.Builder().url(server.baseUrl() + path);
        if (token != null) b.header("Authorization", "Bearer " + token);
        if (json != null) b.method(method, okhttp3.RequestBody.create(json, okhttp3.MediaType.get("application/json")));
        try (okhttp3.Response r = new okhttp3.OkHttpClient().newCall(b.build()).execute()) {
            com.google.gson.JsonObject env = com.google.gson.JsonParser.parseString(r.body().string()).getAsJsonObject();
            assertTrue(path + " " + env, env.get("code").getAsInt() == 0);
            return env.get("data").isJsonObject() ? env.getAsJsonObject("data") : new com.google.gson.JsonObject();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Verifies the user as a student through the backend (upload, submit, review). */
    protected static void verifyStudent(String token) {
        okhttp3.RequestBody file = okhttp3.RequestBody.create(new byte[]{1, 2, 3}, okhttp3.MediaType.get("image/png"));
        okhttp3.Request upload = new okhttp3.Request.Builder().url(server.baseUrl() + "/api/v1/upload/")
                .header("Authorization", "Bearer " + token)
                .post(new okhttp3.MultipartBody.Builder().setType(okhttp3.MultipartBody.FORM).addFormDataPart("files", "card.png", file).build())
                .build();
        String url;
        try (okhttp3.Response r = new okhttp3.OkHttpClient().newCall(upload).execute()) {
            url = com.google.gson.JsonParser.parseString(r.body().string()).getAsJsonObject()
                    .getAsJsonObject("data").getAsJsonArray("urls").get(0).getAsString();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
        call("POST", "/api/v1/accounts/student_verify/", token, "{\"img_urls\":[\"" + url + "\"]}");
        long end = System.currentTimeMillis() + 5000;
        while (call("GET", "/api/v1/accounts/myself_info/", token, null).getAsJsonObject("base").get("chick_active").getAsInt() != 30) {
            assertTrue("review", System.currentTimeMillis() < end);
            try { Thread.sleep(50); } catch (InterruptedException e) { throw new AssertionError(e); }
        }
    }

    /** Lets the app read its account from the server again. */
    protected static void refreshAccount() {
        io.reactivex.subscribers.TestSubscriber<?> ts = com.pritario.xiaoqi.login.SessionManager.Companion.getInstance().observeAccount().test();
        waitUntil("account", () -> ts.valueCount() > 0);
    }

    protected static <V extends View> V find(View root, Class<V> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                V v = find(g.getChildAt(i), type);
                if (v != null) return v;
            }
        }
        return null;
    }

    /** The last SMS code the stand-in's log shows for the phone. */
    protected static String smsCode(String phone) {
        String prefix = "sms code for " + phone + ": ";
        List<String> log = server.log();
        for (int i = log.size() - 1; i >= 0; i--) {
            if (log.get(i).startsWith(prefix)) return log.get(i).substring(prefix.length());
        }
        throw new AssertionError("no code for " + phone);
    }

    protected static void screenshot(Activity activity, String name) throws Exception {
        screenshot(activity.getWindow().getDecorView(), name);
    }

    protected static void screenshot(View decor, String name) throws Exception {
        Bitmap bmp = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bmp));
        File out = new File("target/screens/" + name + ".png");
        out.getParentFile().mkdirs();
        try (FileOutputStream fos = new FileOutputStream(out)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
    }

    /** The app's singletons outlive one test's application here: clear them between tests. */
    @After
    public void resetSingletons() throws Exception {
        // The app's calls still under way post their results to the main looper, which the next
        // test's setup runs against this test's screens: let them land here first.
        okhttp3.OkHttpClient client = (okhttp3.OkHttpClient) ((kotlin.Lazy<?>) field(HttpManager.INSTANCE, "client$delegate")).getValue();
        long end = System.currentTimeMillis() + 5_000;
        for (int quiet = 0; quiet < 5 && System.currentTimeMillis() < end; Thread.sleep(20)) {
            quiet = client.dispatcher().runningCallsCount() == 0 ? quiet + 1 : 0;
            ShadowLooper.idleMainLooper();
        }
        reset("com.pritario.xiaoqi.utils.ActivityUtils", "activities", null);
        reset("com.pritario.xiaoqi.login.SessionManager", "instance", null);
        reset("com.alibaba.android.arouter.launcher.ARouter", "hasInit", false);
        reset("com.alibaba.android.arouter.launcher._ARouter", "hasInit", false);
        reset("org.greenrobot.eventbus.EventBus", "defaultInstance", null);
        reset("com.luck.picture.lib.utils.DoubleUtils", "lastClickTime", 0L); // timed by the clock that restarts each test
        reset("com.pritario.xiaoqi.main.MainActivity", "currentTab", com.pritario.xiaoqi.widget.maintab.HomeBarType.CIRCLE);
        // the picker ignores a second call within 600 ms of the clock, which starts again each test
        reset("com.luck.picture.lib.utils.DoubleUtils", "lastClickTime", -1_000_000L);
        reset("com.pritario.xiaoqi.im.IMHelper", "loggedIn", false);
        com.netease.nimlib.local.ImStore.get().logout();
        com.pritario.xiaoqi.push.PushManager.INSTANCE.getListeners().clear();
        // the token refresher's one-minute cool-down
        for (okhttp3.Interceptor i : client.interceptors()) {
            if (i instanceof TokenRefreshInterceptor) ((AtomicBoolean) field(i, "refreshing")).set(false);
        }
    }

    private static Object field(Object owner, String name) throws ReflectiveOperationException {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    protected static void reset(String className, String field, Object value) {
        try {
            Field f = Class.forName(className).getDeclaredField(field);
            f.setAccessible(true);
            f.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
