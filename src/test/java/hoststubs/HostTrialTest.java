package hoststubs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import co.belvodex.common.core.bean.VPNServer;
import co.belvodex.core.CoreService;
import co.belvodex.core.CoreService2;
import co.belvodex.core.CoreServiceManager;
import co.belvodex.core.probe.ServerTester;

import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVpnService;

@RunWith(RobolectricTestRunner.class)
public class HostTrialTest {
    @After public void end() { ServiceHost.destroyAll(); }

    private static VPNServer server(int port, String token) {
        return new Gson().fromJson("{\"o\":\"127.0.0.1\",\"p\":" + port + ",\"t\":\"" + token + "\"}", VPNServer.class);
    }

    @Test public void testerAgainstStub() throws Exception {
        VpnServerStub stub = VpnServerStub.start(0, "goodtoken");
        try {
            assertTrue(ServerTester.measureSpeed(server(stub.getPort(), "goodtoken"), 4000, 4000).isValid());
            assertTrue(ServerTester.measureSpeed(server(stub.getPort(), "good"), 4000, 4000).isValid());
            assertFalse(ServerTester.measureSpeed(server(stub.getPort(), "badtoken"), 4000, 4000).isValid());
            assertTrue(ServerTester.ping(server(stub.getPort(), "x"), 4000).isReachable());
        } finally { stub.stop(); }
    }

    @Test public void connectAndDisconnect() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        org.robolectric.shadows.ShadowLog.stream = System.out;
        NativeDir.install(app);
        ShadowVpnService.setPrepareResult(null);
        VpnServerStub stub = VpnServerStub.start(0, "goodtoken");
        final CoreService2[] svc = new CoreService2[1];
        CoreServiceManager.getInstance(app).connect(s -> svc[0] = s);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(svc[0]);
        ArrayList<VPNServer> list = new ArrayList<>();
        list.add(server(stub.getPort(), "badtoken"));
        list.add(server(stub.getPort(), "goodtoken"));
        app.startService(new Intent(app, CoreService.class).putExtra("extra_key_method", "extra_value_method_start")
                .putParcelableArrayListExtra("extra_key_vpn_server_list", list));
        StringBuilder states = new StringBuilder();
        int last = -1;
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            int st = svc[0].getState().getState();
            if (st != last) { states.append(st).append(' '); last = st; }
            if (st == 4 || st == 6) break;
            Thread.sleep(50);
        }
        System.out.println("STATES " + states + " server " + svc[0].getServer().getToken());
        assertEquals(4, last);
        assertTrue(new File(app.getFilesDir(), "protect_path").exists());
        assertTrue(new File(app.getFilesDir(), "stat_path").exists());
        // traffic record through the stat socket
        android.net.LocalSocket c = new android.net.LocalSocket();
        c.connect(new android.net.LocalSocketAddress(new File(app.getFilesDir(), "stat_path").getAbsolutePath(),
                android.net.LocalSocketAddress.Namespace.FILESYSTEM));
        byte[] rec = new byte[16]; rec[0] = 7; rec[8] = 9;
        c.getOutputStream().write(rec);
        assertEquals(0, c.getInputStream().read());
        c.close();
        app.startService(new Intent(app, CoreService.class).putExtra("extra_key_method", "extra_value_method_stop"));
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            int st = svc[0].getState().getState();
            if (st != last) { states.append(st).append(' '); last = st; }
            if (st == 1) break;
            Thread.sleep(50);
        }
        System.out.println("STATES " + states);
        Intent report = shadowOf(app).getNextStartedActivity();
        System.out.println("REPORT " + (report == null ? null : report.getExtras()));
        assertEquals(1, last);
        stub.stop();
    }
}
