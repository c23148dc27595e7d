package com.pritario.xiaoqi;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;
import com.pritario.xiaoqi.login.SessionManager;
import com.pritario.xiaoqi.main.MainActivity;
import org.junit.Test;

/** J64 (J63 in StudentVerifyTest): an inner_pop_up on the express websocket shows the pop-up bar. */
public class WebSocketTest extends AppTestBase {
    private static String popUp(MainActivity main) {
        View info = main.getWindow().getDecorView().findViewById(R.id.tv_info);
        return info == null ? null : ((TextView) info).getText().toString();
    }

    @Test
    public void followerPopUpArrivesOverTheExpressSocket() {
        MainActivity main = loginToMain("13800000641");
        app().initSdks();
        String uid = SessionManager.Companion.getInstance().getUserId();
        waitUntil("connected", () -> server.log().contains("WS /ws/express/ user " + uid + " connected"));
        call("POST", "/api/v1/relation/follow/", signIn("13800000642"), "{\"to_user_id\":\"" + SessionManager.Companion.getInstance().getUserId() + "\"}");
        waitUntil("pop-up", () -> popUp(main) != null);
        assertTrue(popUp(main), popUp(main).endsWith("关注了你"));
    }
}
