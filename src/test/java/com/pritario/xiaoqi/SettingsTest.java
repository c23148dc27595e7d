/*
 * Exercises the settings area under Robolectric, driving real screens from the Mine tab while
 * checking both what the UI shows and what the server recorded. Each test signs a phone number in,
 * verifies it as a student and reaches the main screen through verifiedMain, then walks into a
 * settings screen through openSettings or openSwitches. Results are read back in two ways: from
 * toasts, labels, visibility and finishing state, and from the server through call and server.log.
 * tapAgain sleeps past a click throttle before clicks that repeat on one view. confirmDialog
 * presses confirm on whichever dialog was shown last, so it must follow the click that opened that
 * dialog.
 */
package com.pritario.xiaoqi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pritario.xiaoqi.login.SessionManager;
import com.pritario.xiaoqi.main.FeedbackActivity;
import com.pritario.xiaoqi.main.MainActivity;
import com.pritario.xiaoqi.main.NotificationSettingActivity;
import com.pritario.xiaoqi.main.SettingActivity;
import com.pritario.xiaoqi.personal.BlackActivity;
import com.pritario.xiaoqi.setting.AccountSettingActivity;
import com.pritario.xiaoqi.setting.DestroyAccountActivity;
import com.pritario.xiaoqi.widget.SwitchButton;
import com.pritario.xiaoqi.widget.maintab.TabDiscoverView;
import com.pritario.xiaoqi.widget.maintab.TabMineView;
import java.util.Arrays;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Feedback, settings, switches, blacklist and account destruction. */
public class SettingsTest extends AppTestBase {
    /** A verified student on the main screen. */
    private MainActivity verifiedMain(String phone) {
        // The student is verified with a token from a fresh signIn before loginToMain opens the
        // main screen for the same phone.
        verifyStudent(signIn(phone));
        return loginToMain(phone);
    }

    private SettingActivity openSettings(MainActivity main) throws Exception {
        // The settings icon sits on the Mine tab's view, so that tab is selected before the icon
        // is clicked; startNext then returns the SettingActivity that the click started.
        MainScreenTest.tap(main, TabMineView.class);
        main.findViewById(R.id.iv_mine_setting).performClick();
        return startNext(SettingActivity.class);
    }

    /** Taps a throttled view again after its 300 ms guard. */
    private static void tapAgain(android.view.View view) throws InterruptedException {
        // Sleeps 310 ms, just past the 300 ms guard, in wall-clock time rather than looper time,
        // so the second click is not swallowed by the throttle.
        Thread.sleep(310);
        view.performClick();
    }

    private static void confirmDialog() {
        // getLatestDialog is the last dialog shown, so this must run right after the click that
        // opened the wanted dialog, or it presses an earlier one.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tvConfirm).performClick();
    }

    @Test
    public void feedbackIsRefusedEmptyWarnsAt200AndIsKept() throws Exception {
        MainActivity main = verifiedMain("13800000601");
        MainScreenTest.tap(main, TabDiscoverView.class);
        // The message-box icon on the Discover tab leads to the feedback screen.
        main.findViewById(R.id.iv_fragment_home_message_box).performClick();
        FeedbackActivity feedback = startNext(FeedbackActivity.class);

        // An empty submission must be refused with a toast.
        feedback.findViewById(R.id.tv_activity_feedback_btn).performClick();
        waitUntil("refused", () -> "请输入反馈内容！".equals(ShadowToast.getTextOfLatestToast()));
        EditText text = feedback.findViewById(R.id.et_activity_feedback);
        // new char[200] holds 200 NUL chars, and replacing each gives a 200-character text,
        // exactly the limit, which triggers the warning toast and a 200/200 counter.
        text.setText(new String(new char[200]).replace('\0', '好'));
        waitUntil("warned", () -> "最多只能输入200个字哦".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("200/200", ((TextView) feedback.findViewById(R.id.tv_activity_feedback_size)).getText().toString());

        text.setText("食堂的菜再咸一点");
        // The submit button was already clicked once above, so tapAgain waits out its throttle
        // first.
        tapAgain(feedback.findViewById(R.id.tv_activity_feedback_btn));
        // A successful send finishes the feedback screen.
        waitUntil("sent", feedback::isFinishing);
        assertEquals("提交成功！感谢友友们宝贵的意见", ShadowToast.getTextOfLatestToast());
        // The server log ties the text to the session's user id, proving the feedback was sent as
        // the logged-in user.
        assertTrue(server.log().contains("feedback from user " + SessionManager.Companion.getInstance().getUserId() + ": 食堂的菜再咸一点"));
    }

    @Test
    public void settingsCleanCacheOpenLinksAndLogOut() throws Exception {
        SettingActivity setting = openSettings(verifiedMain("13800000611"));
        // A 4096-byte file in the app cache gives the cleaner something to delete.
        java.io.File junk = new java.io.File(setting.getCacheDir(), "junk.bin");
        java.nio.file.Files.write(junk.toPath(), new byte[4096]);
        // A file in the public Pictures directory must survive the clean, since only the cache is
        // to be emptied.
        java.io.File picture = new java.io.File(com.pritario.xiaoqi.utils.FileUtils.INSTANCE.getPublicDirectory(android.os.Environment.DIRECTORY_PICTURES), "saved.jpg");
        java.nio.file.Files.write(picture.toPath(), new byte[16]);
        setting.findViewById(R.id.ll_setting_clean_cache).performClick();
        // Advances the main looper by a second so the posted clean and its toast can run.
        org.robolectric.shadows.ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        waitUntil("cleaned", () -> "清理缓存成功".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(junk.exists());
        assertTrue("a picture saved from a page is no cache", picture.exists());
        assertEquals("0KB", ((TextView) setting.findViewById(R.id.tv_setting_cache_size)).getText().toString());

        setting.findViewById(R.id.ll_setting_user_policy).performClick();
        // peekNextStartedActivity leaves the intent queued, so startNext can still take it.
        waitUntil("web page", () -> org.robolectric.Shadows.shadowOf(app()).peekNextStartedActivity() != null);
        // The policy page's URL must be built on the test server's base URL under /pages/.
        assertTrue(startNext(com.pritario.xiaoqi.webview.WebViewActivity.class).getIntent().getStringExtra("web_url")
                .startsWith(server.baseUrl() + "/pages/"));
        setting.findViewById(R.id.ll_setting_black).performClick();
        startNext(BlackActivity.class);
        // The update red dot stays hidden on the settings screen.
        assertEquals(android.view.View.GONE, setting.findViewById(R.id.iv_setting_update_red).getVisibility());

        // Logging out clears the session at once, checked without waiting, and leads back to
        // MainActivity.
        setting.findViewById(R.id.tv_setting_quit_login).performClick();
        assertFalse(SessionManager.Companion.getInstance().isLoggedIn());
        startNext(MainActivity.class);
    }

    private NotificationSettingActivity openSwitches(SettingActivity setting, int row) throws InterruptedException {
        // tapAgain is used because this helper is called more than once on rows of the same
        // settings screen, within the throttle window.
        tapAgain(setting.findViewById(row));
        NotificationSettingActivity switches = startNext(NotificationSettingActivity.class);
        // Waits until the container holds three rows, the count these switch screens build.
        waitUntil("switches", () -> switches.<android.view.ViewGroup>findViewById(R.id.ll_notification_setting_con).getChildCount() == 3);
        return switches;
    }

    private static SwitchButton switchAt(NotificationSettingActivity switches, int index) {
        // Returns the SwitchButton inside the row at index in the switch container.
        return find(switches.<android.view.ViewGroup>findViewById(R.id.ll_notification_setting_con).getChildAt(index), SwitchButton.class);
    }

    @Test
    public void switchesAreStoredPerUserAndShownAgain() throws Exception {
        SettingActivity setting = openSettings(verifiedMain("13800000621"));
        // The token is read now, while this user is logged in, for direct server calls later in
        // the test.
        String token = SessionManager.Companion.getInstance().getAccessToken();
        NotificationSettingActivity privacy = openSwitches(setting, R.id.ll_setting_privacy);
        // each row's own divider: under every row but the last
        android.view.ViewGroup rows = privacy.findViewById(R.id.ll_notification_setting_con);
        assertEquals(View.VISIBLE, rows.getChildAt(0).findViewById(R.id.v_setting_switch_split).getVisibility());
        assertEquals(View.GONE, rows.getChildAt(2).findViewById(R.id.v_setting_switch_split).getVisibility());
        // Privacy switches start on.
        assertTrue(switchAt(privacy, 0).isChecked());
        // Clicking the first switch turns it off, and the poll repeats the GET until the server
        // stores status 2 for the first list entry.
        switchAt(privacy, 0).performClick();
        waitUntil("stored", () -> call("GET", "/api/v1/accounts/user_conf/privacy/", token, null)
                .getAsJsonArray("list").get(0).getAsJsonObject().get("status").getAsInt() == 2);

        // Reopening reads the stored state back: the first switch is now off and the second is
        // still on.
        NotificationSettingActivity again = openSwitches(setting, R.id.ll_setting_privacy);
        assertFalse(switchAt(again, 0).isChecked());
        assertTrue(switchAt(again, 1).isChecked());
        // The notify row opens the same activity with other rows; the unscoped findViewById reads
        // the first row's name.
        NotificationSettingActivity notify = openSwitches(setting, R.id.ll_setting_notify);
        assertEquals("评论通知", ((TextView) notify.findViewById(R.id.tv_switch_name)).getText().toString());
        assertTrue(switchAt(notify, 0).isChecked());
        // another user's switches are their own
        assertEquals(1, call("GET", "/api/v1/accounts/user_conf/privacy/", signIn("13800000622"), null)
                .getAsJsonArray("list").get(0).getAsJsonObject().get("status").getAsInt());
    }

    @Test
    public void blacklistShowsBlockedUsersAndUnblocks() throws Exception {
        String other = signIn("13800000632");
        // The blocked user's id is fetched with that user's own token.
        String otherId = call("GET", "/api/v1/accounts/myself_info/", other, null).getAsJsonObject("base").get("user_id").getAsString();
        // The block is made through the API before the blocking user opens the UI.
        call("POST", "/api/v1/relation/black/", signIn("13800000631"), "{\"to_user_id\":\"" + otherId + "\"}");
        SettingActivity setting = openSettings(verifiedMain("13800000631"));
        setting.findViewById(R.id.ll_setting_black).performClick();
        BlackActivity black = startNext(BlackActivity.class);
        RecyclerView rows = black.findViewById(R.id.rv_content);
        // Waits on the adapter's data rather than on child views, since the list has no layout
        // yet.
        waitUntil("row", () -> ((BaseQuickAdapter<?, ?>) rows.getAdapter()).getData().size() == 1);
        // Measuring and laying out at 720x1280 makes the RecyclerView create its first child view.
        rows.measure(android.view.View.MeasureSpec.makeMeasureSpec(720, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(1280, android.view.View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 720, 1280);
        // The shown name is 用户 followed by the phone's last four digits, here 0632.
        assertEquals("用户0632", ((TextView) rows.getChildAt(0).findViewById(R.id.tvName)).getText().toString());

        // Removing asks for confirmation first.
        rows.getChildAt(0).findViewById(R.id.tvRemove).performClick();
        confirmDialog();
        // The row leaves the adapter right after confirm, without waiting, while the server side
        // is polled below.
        assertTrue(((BaseQuickAdapter<?, ?>) rows.getAdapter()).getData().isEmpty());
        String token = SessionManager.Companion.getInstance().getAccessToken();
        waitUntil("unblocked", () -> call("GET", "/api/v1/relation/blacklist/", token, null).getAsJsonArray("results").size() == 0);
    }

    @Test
    public void destroyedAccountLogsOutAndItsTokenIsRefused() throws Exception {
        // Only the session from this login is needed; the main screen itself is not used.
        verifiedMain("13800000641");
        String token = SessionManager.Companion.getInstance().getAccessToken();
        // The account settings screen is built directly instead of being reached through settings.
        AccountSettingActivity account = Robolectric.buildActivity(AccountSettingActivity.class).setup().get();
        account.findViewById(R.id.ll_setting_destroy_account).performClick();
        // getNextStartedActivity takes the intent the click queued, so DestroyAccountActivity gets
        // the extras it was started with.
        android.content.Intent next = org.robolectric.Shadows.shadowOf(app()).getNextStartedActivity();
        ActivityController<DestroyAccountActivity> controller = Robolectric.buildActivity(DestroyAccountActivity.class, next).setup();
        DestroyAccountActivity destroy = controller.get();
        assertEquals("用户0641", ((TextView) destroy.findViewById(R.id.tv_fragment_destroy_nickname)).getText().toString());

        // Confirming destruction turns the same button into a logout button and removes the
        // nickname view.
        destroy.findViewById(R.id.tv_destroy_account_btn).performClick();
        confirmDialog();
        TextView button = destroy.findViewById(R.id.tv_destroy_account_btn);
        waitUntil("destroyed", () -> "退出登录".equals(button.getText().toString()));
        assertNull(destroy.findViewById(R.id.tv_fragment_destroy_nickname));
        // In this state back is blocked and the screen stays open.
        destroy.onBackPressed();
        assertFalse(destroy.isFinishing());

        // The first click on this button was the destroy click, so tapAgain waits out its
        // throttle; this click logs out and finishes the screen.
        tapAgain(button);
        assertTrue(destroy.isFinishing());
        controller.pause().stop().destroy();
        // The session is checked only after the activity's lifecycle has ended.
        assertFalse(SessionManager.Companion.getInstance().isLoggedIn());
        startNext(MainActivity.class);
        // A plain OkHttpClient, with no interceptors of the app's, sends the old token as a Bearer
        // header.
        okhttp3.Request me = new okhttp3.Request.Builder().url(server.baseUrl() + "/api/v1/accounts/myself_info/")
                .header("Authorization", "Bearer " + token).build();
        try (okhttp3.Response r = new okhttp3.OkHttpClient().newCall(me).execute()) {
            // A 401 shows that the server refuses the destroyed account's token.
            assertEquals(401, r.code());
        }
    }
}
