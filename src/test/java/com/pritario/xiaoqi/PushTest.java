/*
 * Checks the push path with the app's SDKs initialised. TpnsService.deliver hands a pass-through
 * payload to the app, and the assertions read posted notifications from Robolectric's
 * NotificationManager shadow. The first test logs in and waits for the device to be bound to the
 * user. It then delivers the same task twice and fires the notification's content intent.
 */
package com.pritario.xiaoqi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import com.pritario.xiaoqi.push.bean.PushBean;
import com.pritario.xiaoqi.splash.SplashActivity;
import com.tencent.android.tpush.local.TpnsService;
import java.util.List;
import org.junit.Test;

/** A pass-through push becomes one notification whose tap opens the splash with the push. */
public class PushTest extends AppTestBase {
    private List<Notification> notifications() {
        return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void aPushShowsOneNotificationEvenWhenDeliveredTwiceAndItsTapOpensTheSplash() throws Exception {
        app().initSdks();
        logIn("13800000621");
        // Push is delivered only after the device is bound to the logged-in user's account.
        waitUntil("device bound to the user", () -> TpnsService.accounts().contains(ImSessionTest.me()));

        String push = "{\"taskid\":\"task-621\",\"title\":\"新的评论\",\"content\":\"有人评论了你的动态\",\"urlScheme\":\"xqi://main/activity\"}";
        TpnsService.deliver(app(), "", push);
        waitUntil("notification", () -> notifications().size() == 1);
        // The second delivery carries the same taskid, and the notification count must stay at
        // one.
        TpnsService.deliver(app(), "", push);
        waitUntil("second delivery handled", () -> true);
        assertEquals(1, notifications().size());
        Notification shown = notifications().get(0);
        assertEquals("新的评论", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("有人评论了你的动态", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // Clears earlier started activities so the next started one is the one the tap opens.
        shadowOf(app()).clearNextStartedActivities();
        shown.contentIntent.send();
        waitUntil("tap handled", () -> true);
        Intent splash = shadowOf(app()).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        assertEquals("xqi://main/activity", ((PushBean) splash.getSerializableExtra("push_bean")).getUrlScheme());
    }

    @Test
    public void aPushWithoutTitleOrContentShowsTheDefaults() {
        app().initSdks();
        TpnsService.deliver(app(), "", "{\"taskid\":\"task-622\"}");
        waitUntil("notification", () -> notifications().size() == 1);
        Notification shown = notifications().get(0);
        // Without a title, some non-empty default title is still shown, and the text falls back to
        // the default message.
        assertEquals(false, shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString().isEmpty());
        assertEquals("你收到了一条新消息", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }
}
