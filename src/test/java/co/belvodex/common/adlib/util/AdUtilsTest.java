/*
 * Checks where ad mediation groups and app-push entries come from. Each test writes config JSON
 * into PrefsStore under the keys ConfigManager reads, then asks AdUtils and CustomAppPushConfig
 * for the result. One test serves the cfgad section of the shared test data from two loopback HTTP
 * servers and lists them as the known servers in the cached core response. It then runs a fetch
 * and counts how many servers were asked. The other test writes a decoded config directly. The
 * @After hook clears both keys so no stored string carries into a later test.
 */
package co.belvodex.common.adlib.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import co.belvodex.common.adlib.bean.CustomAppPushBean;
import co.belvodex.common.adlib.config2.ConfigManager;
import co.belvodex.common.adlib.config.AdConfig;
import co.belvodex.common.adlib.config.model.AdMediationGroup;
import co.belvodex.common.adlib.platform.custom.CustomAppPushConfig;
import co.belvodex.common.callback.LoadCallback;
import co.belvodex.common.constants.ServerConstants;
import co.belvodex.common.prefs.PrefsStore;
import co.belvodex.vpn.VPNServerSelectorActivityTest;

import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Where the ad groups and app-push entries come from: the fetched config (as ConfigManager caches
 * it), else AdSettings.
 */
@RunWith(RobolectricTestRunner.class)
public class AdUtilsTest {
    /**
     * Preference key of the decoded ad config; writing it lets fetchedConfigWinsOverSettings
     * supply a config without any fetch.
     */
    private static final String CONFIG_KEY = "key_adlib_cfg_decoded_str";

    @After
    public void clearConfig() {
        // Writing null clears the entry, so the next test starts with no cached ad config and no
        // known server list.
        PrefsStore.getInstance(RuntimeEnvironment.getApplication()).putString(CONFIG_KEY, null);
        PrefsStore.getInstance(RuntimeEnvironment.getApplication()).putString("key_core_hi_decoded_str", null);
    }

    @Test
    public void fetchWithTheApiServerDownAsksTheKnownServersOneAfterAnother() throws Exception {
        // The response body is only the cfgad object of the shared test data, serialised again, so
        // every server answers with the same config.
        byte[] body = JsonParser.parseString(new String(Files.readAllBytes(VPNServerSelectorActivityTest.DATA.toPath()),
                StandardCharsets.UTF_8)).getAsJsonObject().get("cfgad").toString().getBytes(StandardCharsets.UTF_8);
        AtomicInteger asked = new AtomicInteger();
        List<HttpServer> servers = new ArrayList<>();
        StringBuilder servs = new StringBuilder();
        for (int i = 0; i < 2; i++) {
            HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.createContext(ServerConstants.CFGAD_PATH, exchange -> {
                asked.incrementAndGet();
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            });
            server.start();
            servers.add(server);
            servs.append(i == 0 ? "" : ",").append("\"127.0.0.1:").append(server.getAddress().getPort()).append('"');
        }
        // the app start's own fetch fails first, with no known servers yet
        Thread.sleep(300);
        // Idling delivers that failed start-up fetch before any server list is cached, so it can
        // neither hit these servers nor report into results.
        shadowOf(Looper.getMainLooper()).idle();
        // Only the servs list of the cached core response is filled; it is what the fetch turns to
        // while the API server is down.
        PrefsStore.getInstance(RuntimeEnvironment.getApplication()).putString("key_core_hi_decoded_str",
                "{\"code\":0,\"cfg\":{\"servs\":[" + servs + "]}}");
        List<String> results = new ArrayList<>();
        try {
            // The callback records every result, so a second success or a late failure would show
            // up in results.
            ConfigManager.getInstance(RuntimeEnvironment.getApplication()).fetchConfig(true, new LoadCallback() {
                public void onStart() {
                }

                public void onSuccess() {
                    results.add("success");
                }

                public void onFailure() {
                    results.add("failure");
                }
            });
            VPNServerSelectorActivityTest.idleUntil(() -> !results.isEmpty());
            // The extra wait gives the second server time to be asked if the fetch went on after
            // the first answer; asked must stay at 1.
            Thread.sleep(300);
        } finally {
            // Servers stop even when the wait times out, so a failed run leaves no port bound.
            for (HttpServer server : servers) server.stop(0);
        }
        assertEquals(List.of("success"), results);
        assertEquals(1, asked.get());
        assertEquals(1, AdUtils.getAdList("connect_").size());
    }

    @Test
    public void fetchedConfigWinsOverSettings() {
        // The one group lists a connect_x unit and a home_y unit; getAdList("connect_") must keep
        // the group but drop home_y, so units are filtered by their name prefix.
        PrefsStore.getInstance(RuntimeEnvironment.getApplication()).putString(CONFIG_KEY, "{\"code\":0,"
                + "\"ad_connect\":[{\"loadtype\":1,\"admediationtype\":100002,\"list\":["
                + "{\"name\":\"connect_x\",\"id\":100005},{\"name\":\"home_y\",\"id\":100001}]}],"
                + "\"app_push_config\":[{\"appName\":\"App\",\"packageName\":\"com.example.app\"}]}");

        List<AdMediationGroup> groups = AdUtils.getAdList("connect_");
        assertEquals(1, groups.size());
        assertEquals(100002, groups.get(0).getAdMediationType());
        assertEquals(1, groups.get(0).getAdList().size());
        assertEquals("connect_x", groups.get(0).getAdList().get(0).getUnitName());

        List<CustomAppPushBean> apps = CustomAppPushConfig.getPushBeans();
        assertEquals(1, apps.size());
        assertEquals("App", apps.get(0).getAppName());
    }
}
