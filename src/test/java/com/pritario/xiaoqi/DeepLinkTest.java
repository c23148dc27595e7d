package com.pritario.xiaoqi;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import com.pritario.xiaoqi.base.RedirectionActivity;
import com.pritario.xiaoqi.login.LoginActivity;
import com.pritario.xiaoqi.main.MainActivity;
import com.pritario.xiaoqi.main.StudentVerifyActivity;
import org.junit.Test;
import org.robolectric.Robolectric;

/** A link's url opens login when logged out, else the main screen and then the linked route. */
public class DeepLinkTest extends AppTestBase {
    private static RedirectionActivity open() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("xqi://redirection?url=" + Uri.encode("xqi://verify/activity")));
        return Robolectric.buildActivity(RedirectionActivity.class, link).setup().get();
    }

    @Test
    public void loggedOutGoesToLogin() {
        assertTrue(open().isFinishing());
        startNext(LoginActivity.class);
    }

    @Test
    public void loggedInOpensMainThenTheLinkedRoute() {
        logIn("13800000031");
        org.robolectric.Shadows.shadowOf(app()).clearNextStartedActivities();

        assertTrue(open().isFinishing());
        // the most recent start comes first: the linked route, started after the main screen
        startNext(StudentVerifyActivity.class);
        startNext(MainActivity.class);
    }
}
