/*
 * Checks that the home screen's region row opens the server selector while the VPN is idle, but
 * only shows a toast while a connection attempt is in progress. The attempt is held open by
 * pointing the only cached server at a loopback socket that accepts connections and never replies.
 * The API stub that served that list is stopped before the VPN starts, so nothing else can answer.
 */
package co.belvodex.launch;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import co.belvodex.common.core.ServerSelector;
import co.belvodex.common.core.manager.ServerManager;
import co.belvodex.core.CoreServiceManager;
import co.belvodex.core.control.VpnController;
import co.belvodex.home.HomeActivity;
import co.belvodex.vpn.VPNServerSelectorActivity;
import co.belvodex.vpn.VPNServerSelectorActivityTest;
import co.vpnmelon.free.unblock.unlimited.turbo.proxy.R;

import hoststubs.ApiServer;
import hoststubs.ServiceHost;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VpnGuardTest {

    /**
     * Runs after every test, whether it passed or failed.
     */
    @After
    public void tearDown() {
        ServiceHost.destroyAll();
    }

    /**
     * Any exception while reaching the service, for example before it is bound, reads as state 0,
     * so a poll on the state keeps waiting instead of failing.
     */
    private static int state(Application app) {
        try {
            return CoreServiceManager.getInstance(app).getService().getState().getState();
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Drains the whole queue of started activities, so each call sees only the starts made since
     * the previous call.
     */
    private static boolean selectorOpened(Application app) {
        boolean opened = false;
        Intent started;
        while ((started = shadowOf(app).getNextStartedActivity()) != null) {
            opened |= VPNServerSelectorActivity.class.getName().equals(started.getComponent().getClassName());
        }
        return opened;
    }

    @Test
    public void regionRowOpensSelectorUnlessConnectionIsChanging() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
        home.findViewById(R.id.layout_home_region).performClick();
        // This wait consumes the first start, which is why the later assertFalse sees only what
        // the second click started.
        VPNServerSelectorActivityTest.idleUntil(() -> selectorOpened(app));

        // A VPN server that takes the handshake and never answers keeps the service testing.
        try (ServerSocket silent = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
            File data = File.createTempFile("api", ".json");
            data.deleteOnExit();
            // One DE region with one host on the silent socket's port, so the only server the VPN
            // can pick is the one that never answers.
            Files.write(data.toPath(), ("{\"hi\": {\"code\": 0, \"ss\": [{\"c\": \"DE\", \"i\": \"de\", \"h\": [{\"o\": "
                    + "\"127.0.0.1\", \"p\": " + silent.getLocalPort() + ", \"t\": \"deb2-token\"}]}]}, \"cfgad\": {}}")
                    .getBytes(StandardCharsets.UTF_8));
            ApiServer api = ApiServer.start(VPNServerSelectorActivityTest.apiPort(), data);
            ServerManager.getInstance(app).refresh(null);
            ServerSelector.saveRegion(app, "de", "DE");
            // Waits until the refreshed list has replaced any earlier servers with exactly the
            // silent one.
            VPNServerSelectorActivityTest.idleUntil(() -> ServerSelector.getServers(app).size() == 1
                    && ServerSelector.getServers(app).get(0).getPort() == silent.getLocalPort());
            // Stopped before connecting so only the silent host is left reachable.
            api.stop();
            VpnController.startVpn(app);
            // The second click waits for state 2, so it lands while the silent server holds the
            // connection attempt open.
            VPNServerSelectorActivityTest.idleUntil(() -> state(app) == 2);
            // Counting before the click lets the wait detect a new toast even when earlier toasts
            // exist.
            int toasts = ShadowToast.shownToastCount();
            home.findViewById(R.id.layout_home_region).performClick();
            VPNServerSelectorActivityTest.idleUntil(() -> ShadowToast.shownToastCount() > toasts);
            assertFalse(selectorOpened(app));
        }
    }
}
