/*
 * Checks MainActivity's bottom tab bar, the publish-type dialog's student gate, the double back
 * press to exit, and where starting the app leads for a given session. shown returns the visible
 * fragment in the main container, and tap switches tabs through the bar's own views. LoseTest also
 * uses tap to reach the home tab. An unverified student is refused a publish type, and the same
 * dialog is used again after verifyStudent and refreshAccount.
 */
package com.pritario.xiaoqi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import androidx.fragment.app.Fragment;
import com.pritario.xiaoqi.circle.CircleFragment;
import com.pritario.xiaoqi.login.LoginActivity;
import com.pritario.xiaoqi.login.SessionManager;
import com.pritario.xiaoqi.main.ChatFragment;
import com.pritario.xiaoqi.main.HomeFragment;
import com.pritario.xiaoqi.main.MainActivity;
import com.pritario.xiaoqi.main.MineFragment;
import com.pritario.xiaoqi.main.dialog.PublishTypeSelectDialog;
import com.pritario.xiaoqi.widget.maintab.BaseTabView;
import com.pritario.xiaoqi.widget.maintab.TabChatView;
import com.pritario.xiaoqi.widget.maintab.TabCircleView;
import com.pritario.xiaoqi.widget.maintab.TabDiscoverView;
import com.pritario.xiaoqi.widget.maintab.TabMineView;
import com.pritario.xiaoqi.widget.maintab.TabPublishView;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The main screen's tab bar, publish types, back to exit, and the account check. */
public class MainScreenTest extends AppTestBase {

    /**
     * Returns the first visible fragment placed in fl_main_container, or null if none is visible.
     */
    private static Fragment shown(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.isVisible() && f.getId() == R.id.fl_main_container) return f;
        }
        return null;
    }

    static void tap(MainActivity main, Class<? extends BaseTabView> tab) throws InterruptedException {
        Thread.sleep(510); // the tab bar ignores taps within 500 ms of the last switch
        // find looks up the view of the given tab class inside the tab bar, so each tab is reached
        // by its type.
        find(main.findViewById(R.id.mtb_main_bar), tab).performClick();
        waitUntil("tab switched", () -> true);
    }

    @Test
    public void tabsShowTheirFragmentsAndPublishOffersTheTypes() throws Exception {
        MainActivity main = loginToMain("13800000061");
        // Right after login the circle tab is the one shown.
        assertTrue("starts on the circle tab", shown(main) instanceof CircleFragment);
        tap(main, TabDiscoverView.class);
        assertTrue(shown(main) instanceof HomeFragment);
        tap(main, TabChatView.class);
        assertTrue(shown(main) instanceof ChatFragment);
        tap(main, TabMineView.class);
        assertTrue(shown(main) instanceof MineFragment);
        tap(main, TabCircleView.class);
        assertTrue(shown(main) instanceof CircleFragment);

        find(main.findViewById(R.id.mtb_main_bar), TabPublishView.class).performClick();
        waitUntil("publish types", () -> main.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof PublishTypeSelectDialog && f.isVisible()));
        PublishTypeSelectDialog types = (PublishTypeSelectDialog) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof PublishTypeSelectDialog).findFirst().get();
        types.requireView().findViewById(R.id.iv_publish_type_tease).performClick();
        waitUntil("gate", () -> ShadowToast.getTextOfLatestToast() != null);
        // Without student verification, choosing a publish type only shows the gate toast.
        assertEquals("an unverified student may not publish", "请先完成学生认证再解锁别的功能吧！", ShadowToast.getTextOfLatestToast());

        verifyStudent(SessionManager.Companion.getInstance().getAccessToken());
        refreshAccount();
        find(main.findViewById(R.id.mtb_main_bar), TabPublishView.class).performClick();
        // The same dialog instance, types, is shown again, so its views are reused after the
        // account refresh.
        waitUntil("publish types", () -> types.isVisible());
        types.requireView().findViewById(R.id.iv_publish_type_confession).performClick();
        // An empty lostRoutes means the confession choice found its route. The started
        // PublishCircleActivity carries page_from set to confession.
        assertTrue(lostRoutes.isEmpty());
        assertEquals("confession", startNext(com.pritario.xiaoqi.circle.PublishCircleActivity.class).getIntent().getStringExtra("page_from"));
    }

    @Test
    public void backTwiceExitsAndNoAccountGoesToLogin() {
        MainActivity main = loginToMain("13800000062");
        // The first back press only shows the exit toast and keeps the activity open. The second
        // press below finishes it.
        main.onBackPressed();
        waitUntil("toast", () -> true);
        assertFalse(main.isFinishing());
        assertEquals("再点击一次退出", ShadowToast.getTextOfLatestToast());
        main.onBackPressed();
        assertTrue(main.isFinishing());

        // The privacy agreement is stored as accepted in MMKV before the splash is built. With a
        // session still present, the splash finishes and starts MainActivity.
        storage.MmkvStore.INSTANCE.putValue("privacy_agree", true);
        com.pritario.xiaoqi.splash.SplashActivity splash = Robolectric.buildActivity(com.pritario.xiaoqi.splash.SplashActivity.class).setup().get();
        assertTrue("a logged-in start goes to the main screen", splash.isFinishing());
        startNext(MainActivity.class);

        // Once the session is cleared, a new MainActivity finishes at once and LoginActivity is
        // started instead.
        SessionManager.Companion.getInstance().clearSession();
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(again.isFinishing());
        assertNotNull(startNext(LoginActivity.class));
    }
}
