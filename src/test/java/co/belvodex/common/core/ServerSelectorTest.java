package co.belvodex.common.core;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import co.belvodex.common.core.bean.VPNServer;
import co.belvodex.common.core.manager.ServerManager;
import co.belvodex.vpn.VPNServerSelectorActivityTest;

import hoststubs.ApiServer;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ServerSelectorTest {

    @Test
    public void smartStandsForEveryGroupsServersAndACountryForItsOwn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ApiServer api = ApiServer.start(VPNServerSelectorActivityTest.apiPort(), VPNServerSelectorActivityTest.DATA);
        try {
            ServerManager.getInstance(app).refresh(null);
            VPNServerSelectorActivityTest.idleUntil(() -> ServerManager.getInstance(app).loadCachedResponse() != null);
        } finally {
            api.stop();
        }

        ServerSelector.saveRegion(app, "smart", "SMART");
        assertEquals(4, ServerSelector.getServers(app).size());

        ServerSelector.saveRegion(app, "jp-tyo", "JP");
        List<VPNServer> servers = ServerSelector.getServers(app);
        assertEquals(1, servers.size());
        assertEquals("jpc3-token", servers.get(0).getToken());
    }
}
