/*
 * The app config is read through ConfigRepository. The first fetch goes to the server; after
 * initSdks has made its own request and written the config to MMKV, a further fetch sends no
 * request.
 */
package com.pritario.xiaoqi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.pritario.xiaoqi.login.LoginActivity;
import com.pritario.xiaoqi.main.bean.AppConfig;
import com.pritario.xiaoqi.utils.ConfigRepository;
import java.util.concurrent.atomic.AtomicReference;
import org.junit.Test;
import org.robolectric.Robolectric;

/** The app config comes from the server, and from the cache once initSdks has stored it. */
public class ConfigRepositoryTest extends AppTestBase {

    private AppConfig fetch(LoginActivity owner) {
        AtomicReference<AppConfig> got = new AtomicReference<>();
        // The callback is tied to the owner's lifecycle and, being a Kotlin function, must return
        // Unit.
        ConfigRepository.INSTANCE.fetchConfig(owner.getLifecycle(), config -> {
            got.set(config);
            return kotlin.Unit.INSTANCE;
        });
        waitUntil("config", () -> got.get() != null);
        return got.get();
    }

    private static long configRequests() {
        return server.log().stream().filter(l -> l.startsWith("GET /api/v1/app/config/")).count();
    }

    @Test
    public void fetchedFromServerThenServedFromCache() {
        LoginActivity owner = Robolectric.buildActivity(LoginActivity.class).setup().get();
        long before = configRequests();
        AppConfig fromServer = fetch(owner);
        assertEquals(server.baseUrl() + "/pages/privacy.html", fromServer.getServer_info_key().getAgreement_common_privacy());
        assertEquals(before + 1, configRequests());

        app().initSdks();
        // initSdks makes its own config request, hence the count of two, and stores the result
        // under "app_config".
        waitUntil("config cached", () -> configRequests() == before + 2);
        waitUntil("cache written", () -> storage.MmkvStore.INSTANCE.getObject("app_config", AppConfig.class) != null);
        assertNotNull(fetch(owner).getServer_info_key());
        // The count stays at two, so this fetch was served from the cache.
        assertEquals("served from the cache", before + 2, configRequests());
    }
}
