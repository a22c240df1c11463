/*
 * Loads the server list from the local API server serving the shared test data, waits until
 * ServerManager has cached the response, then stops the API. With the smart region saved,
 * ServerSelector.getServers must return all four servers across every group of that data.
 */
package co.belvodex.common.core;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import co.belvodex.common.core.manager.ServerManager;
import co.belvodex.vpn.VPNServerSelectorActivityTest;

import hoststubs.ApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ServerSelectorTest {

    @Test
    public void smartStandsForEveryGroupsServers() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ApiServer api = ApiServer.start(VPNServerSelectorActivityTest.apiPort(), VPNServerSelectorActivityTest.DATA);
        try {
            // refresh(null) takes no callback, so completion is detected by polling for the cached
            // response.
            ServerManager.getInstance(app).refresh(null);
            VPNServerSelectorActivityTest.idleUntil(() -> ServerManager.getInstance(app).loadCachedResponse() != null);
        } finally {
            api.stop();
        }

        ServerSelector.saveRegion(app, "smart", "SMART");
        assertEquals(4, ServerSelector.getServers(app).size());
    }
}
