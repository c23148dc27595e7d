/*
 * Drives the debug server switch and checks its effects in order. It starts a second
 * BackendServer, points the test base and websocket URL properties at it, logs in and switches
 * environment. It then destroys the page while a SecurityManager turns System.exit into an
 * exception. Afterwards ApiConfig must report the second server, and an SMS code request from a
 * fresh login screen must reach it and not the default server. The finally block stops the second
 * server and clears both properties.
 */
package com.pritario.xiaoqi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;
import backend.BackendServer;
import com.pritario.xiaoqi.debug.DevSwitchServerUrlActivity;
import com.pritario.xiaoqi.http.ApiConfig;
import com.pritario.xiaoqi.login.LoginActivity;
import com.pritario.xiaoqi.login.SessionManager;
import java.security.Permission;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import storage.MmkvStore;

/** The server switch stores the choice, logs out and ends the process; the app then talks to that server. */
public class ServerSwitchTest extends AppTestBase {

    /** Stands for the process end: System.exit throws this instead of ending the test's JVM. */
    private static final class Exit extends SecurityException {
        /**
         * The status passed to System.exit, which must be 0.
         */
        final int status;

        Exit(int status) {
            this.status = status;
        }
    }

    @SuppressWarnings("removal")
    @Test
    public void testServerIsStoredTheUserLoggedOutAndTheNextStartUsesIt() {
        BackendServer testServer = new BackendServer().start(0);
        System.setProperty("xqi.test.base.url", testServer.baseUrl());
        System.setProperty("xqi.test.ws.url", testServer.wsUrl());
        try {
            logIn("13800001421");
            ActivityController<DevSwitchServerUrlActivity> controller = Robolectric.buildActivity(DevSwitchServerUrlActivity.class).setup();
            DevSwitchServerUrlActivity page = controller.get();
            assertEquals("当前环境：正式环境", ((TextView) page.findViewById(R.id.cur_env)).getText().toString());
            page.findViewById(R.id.change_public).performClick();
            ShadowLooper.idleMainLooper();
            // Choosing the environment already in use only shows a toast.
            assertEquals("已在该环境中", ShadowToast.getTextOfLatestToast());

            page.findViewById(R.id.change_test).performClick();
            // The test environment is stored as 1 under env_config as soon as the tap is handled,
            // before the looper runs.
            assertEquals(1, MmkvStore.INSTANCE.getInt("env_config"));
            // Idling for two seconds lets the delayed logout and finish run.
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
            assertFalse(SessionManager.Companion.getInstance().isLoggedIn());
            assertTrue(page.isFinishing());

            SecurityManager before = System.getSecurityManager();
            // checkPermission allows everything, so only exit is intercepted and the rest of the
            // test keeps working while the manager is installed.
            System.setSecurityManager(new SecurityManager() {
                @Override
                public void checkPermission(Permission perm) {
                }

                @Override
                public void checkExit(int status) {
                    throw new Exit(status);
                }
            });
            try {
                // Destroying the page is what ends the process; if no exit happens, the
                // AssertionError fails the test. The old manager is put back in finally either
                // way.
                controller.pause().stop().destroy();
                throw new AssertionError("the process did not end");
            } catch (Exit e) {
                assertEquals(0, e.status);
            } finally {
                System.setSecurityManager(before);
            }

            // the next start asks the test server for the SMS code
            assertEquals(testServer.baseUrl(), ApiConfig.getBaseUrl());
            LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
            LoginTest.requestCode(login, "13800001422");
            waitUntil("code from the test server", () -> testServer.log().stream().anyMatch(l -> l.startsWith("sms code for 13800001422")));
            assertTrue(server.log().stream().noneMatch(l -> l.startsWith("sms code for 13800001422")));
        } finally {
            testServer.stop();
            System.clearProperty("xqi.test.base.url");
            System.clearProperty("xqi.test.ws.url");
        }
    }
}
