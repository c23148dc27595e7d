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
        reset("com.pritario.xiaoqi.utils.ActivityUtils", "activities", null);
        reset("com.pritario.xiaoqi.login.SessionManager", "instance", null);
        reset("com.alibaba.android.arouter.launcher.ARouter", "hasInit", false);
        reset("com.alibaba.android.arouter.launcher._ARouter", "hasInit", false);
        reset("org.greenrobot.eventbus.EventBus", "defaultInstance", null);
        // the token refresher's one-minute cool-down
        for (okhttp3.Interceptor i : ((okhttp3.OkHttpClient) ((kotlin.Lazy<?>) field(HttpManager.INSTANCE, "client$delegate")).getValue()).interceptors()) {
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
