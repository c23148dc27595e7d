/*
 * Checks that pop-ups pushed over the express websocket reach the main screen and that tapping one
 * opens its target. Each test logs a user in and starts the SDKs. It then waits until the server
 * log shows that user's socket connected, and has a second user act through the server, by
 * following or by taking an errand order. The pop-up text is read from tv_info, and the tap is
 * sent as raw touch events.
 */
package com.pritario.xiaoqi;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import com.pritario.xiaoqi.express.ExpressDetailActivity;
import com.pritario.xiaoqi.login.SessionManager;
import com.pritario.xiaoqi.main.MainActivity;
import com.pritario.xiaoqi.personal.RelationActivity;
import com.pritario.xiaoqi.widget.alert.XQiAlerterView;
import org.junit.Test;

/** An inner_pop_up on the express websocket shows the pop-up bar; its tap opens its link. */
public class WebSocketTest extends AppTestBase {
    private static String popUp(MainActivity main) {
        // Null until a pop-up bar is in the window.
        View info = main.getWindow().getDecorView().findViewById(R.id.tv_info);
        return info == null ? null : ((TextView) info).getText().toString();
    }

    /** Taps the pop-up bar (a gesture detector's single tap). */
    private static void tapPopUp(MainActivity main) {
        View bar = find(main.getWindow().getDecorView(), XQiAlerterView.class);
        // Down and up at one spot 50 ms apart is a single tap; idling the main looper 400 ms lets
        // delayed tap handling run before the test looks for a started activity.
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(400));
    }

    /** Logs in to the main screen, starts the SDKs and waits for the express socket to connect. */
    private MainActivity onExpressSocket(String phone) {
        MainActivity main = loginToMain(phone);
        // Started after login, so the socket connects as the session's user, whose id the log line
        // must contain.
        app().initSdks();
        String uid = SessionManager.Companion.getInstance().getUserId();
        waitUntil("connected", () -> server.log().contains("WS /ws/express/ user " + uid + " connected"));
        return main;
    }

    @Test
    public void followerPopUpArrivesOverTheExpressSocket() {
        MainActivity main = onExpressSocket("13800000641");
        // A second number signs in and follows the first user, which should push a "关注了你" pop-up.
        call("POST", "/api/v1/relation/follow/", signIn("13800000642"), "{\"to_user_id\":\"" + SessionManager.Companion.getInstance().getUserId() + "\"}");
        waitUntil("pop-up", () -> popUp(main) != null);
        assertTrue(popUp(main), popUp(main).endsWith("关注了你"));
        tapPopUp(main);
        RelationActivity fans = startNext(RelationActivity.class);
        waitUntil("the follower listed", () -> {
            androidx.recyclerview.widget.RecyclerView list = fans.findViewById(R.id.rv_content);
            return list.getChildCount() > 0 && "用户0642".equals(ExpressTest.text(list.getChildAt(0), R.id.tvName));
        });
    }

    @Test
    public void theErrandTakenPopUpOpensTheOrder() {
        MainActivity main = onExpressSocket("13800000643");
        // The first user posts an errand, then a runner on another number takes it, which triggers
        // the pop-up.
        String id = ExpressTest.order(ExpressTest.token(), "帮我取快递", true);
        ExpressTest.orderCall("driver_apple", ExpressTest.runner("13800000644"), id);
        waitUntil("pop-up", () -> popUp(main) != null);
        tapPopUp(main);
        ExpressDetailActivity detail = startNext(ExpressDetailActivity.class);
        waitUntil("the order", () -> id.equals(ExpressTest.text(detail, R.id.tv_express_detail_order_num)));
        // The detail page stays open after showing the order.
        assertFalse(detail.isFinishing());
    }
}
