/*
 * Checks the home tab after a verified student logs in: the banner pager gets pages from the
 * server, the school name matches the account, and tapping each of the four entries and then the
 * first banner page leaves lostRoutes empty.
 */
package com.pritario.xiaoqi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;
import androidx.viewpager.widget.ViewPager;
import com.pritario.xiaoqi.login.SessionManager;
import com.pritario.xiaoqi.main.MainActivity;
import com.pritario.xiaoqi.widget.AutoViewPager;
import com.pritario.xiaoqi.widget.maintab.TabDiscoverView;
import java.util.Arrays;
import org.junit.Test;

/** The home tab's banners from the server, the school name and the four entries. */
public class HomeTabTest extends AppTestBase {
    @Test
    public void bannersSchoolAndEntriesOpenTheirRoutes() throws Exception {
        MainActivity main = loginToMain("13800000081");
        verifyStudent(SessionManager.Companion.getInstance().getAccessToken());
        refreshAccount();
        MainScreenTest.tap(main, TabDiscoverView.class);

        AutoViewPager banners = main.findViewById(R.id.vp_fragment_home_banner);
        waitUntil("banners", () -> ((ViewPager) banners.findViewById(R.id.view_pager)).getAdapter() != null
                && ((ViewPager) banners.findViewById(R.id.view_pager)).getAdapter().getCount() > 0);
        assertEquals(SessionManager.Companion.getInstance().getAccount().base.getSchool_name(),
                ((TextView) main.findViewById(R.id.tv_fragment_home_school_name)).getText().toString());

        // Taps the lost, unused, express and message box entries in turn, without returning to the
        // home screen in between.
        for (int id : new int[]{R.id.iv_fragment_home_lose, R.id.iv_fragment_home_unused, R.id.iv_fragment_home_express, R.id.iv_fragment_home_message_box}) {
            main.findViewById(id).performClick();
        }
        ViewPager pager = banners.findViewById(R.id.view_pager);
        waitUntil("banner page", () -> pager.getChildCount() > 0);
        pager.getChildAt(0).performClick();
        // After every tap, lostRoutes must hold nothing.
        assertEquals(Arrays.asList(), lostRoutes);
    }
}
