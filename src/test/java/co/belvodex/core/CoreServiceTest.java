/*
 * Runs the VPN flow end to end under Robolectric. VpnController starts the service through
 * ServiceHost, the service tries the region's servers against a local VPN server on port 18443
 * that accepts only the given tokens, then runs the native proxy that NativeDir installs. Each
 * test reads the outcome from the bound AIDLCoreService state, the local sockets in the files
 * directory, notification 1001 and the report activity started when a session ends. setUp resets
 * the service singletons and caches the server list before any connect; tearDown destroys hosted
 * services and stops both servers.
 */
package co.belvodex.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.LocalSocket;
import android.net.LocalSocketAddress;
import android.os.Looper;
import android.widget.TextView;

import co.belvodex.common.core.ServerSelector;
import co.belvodex.common.core.bean.CountryServers;
import co.belvodex.common.core.manager.ServerManager;
import co.belvodex.core.constants.ConnectionStates;
import co.belvodex.core.control.VpnController;
import co.belvodex.core.mvvm.CoreServiceStateRepository;
import co.belvodex.core.mvvm.CurrentServerHolder;
import co.belvodex.home.HomeActivity;
import co.belvodex.vpn.VPNServerSelectorActivity;
import co.belvodex.vpn.VPNServerSelectorActivityTest;
import co.belvodex.vpn.VpnConnectionReportActivity;
import co.vpnmelon.free.unblock.unlimited.turbo.proxy.R;

import hoststubs.ApiServer;
import hoststubs.NativeDir;
import hoststubs.ServiceHost;
import hoststubs.VpnServerStub;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * Connect, disconnect, expiry and the notification, from VpnController through the service
 * the host runs, against the stand-in VPN server and native proxy.
 */
@RunWith(RobolectricTestRunner.class)
public class CoreServiceTest {
    private Application app;
    /**
     * Serves the server list for the whole test and is stopped in tearDown.
     */
    private ApiServer api;
    /**
     * Set only by vpnServer, so tearDown checks for null in tests that never start it.
     */
    private VpnServerStub vpn;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Singletons are reset first, since a binding left from an earlier test would point at
        // that test's destroyed service.
        resetServiceSingletons();
        NativeDir.install(app);
        api = ApiServer.start(VPNServerSelectorActivityTest.apiPort(), VPNServerSelectorActivityTest.DATA);
        // Every connect needs the cached server list, so setUp waits for it before the test body
        // runs.
        ServerManager.getInstance(app).refresh(null);
        VPNServerSelectorActivityTest.idleUntil(() -> ServerManager.getInstance(app).loadCachedResponse() != null);
    }

    /**
     * As a new process would: the service binding lives in singletons that outlast a test's
     * application, bound to that test's service.
     */
    public static void resetServiceSingletons() throws Exception {
        for (Class<?> holder : new Class<?>[] {CoreServiceManager.class, CoreServiceStateRepository.class,
                CurrentServerHolder.class}) {
            // CoreServiceManager keeps its instance in a field named instance, the other two in
            // sInstance; all three are static, hence set(null, null).
            Field field = holder.getDeclaredField(holder == CoreServiceManager.class ? "instance" : "sInstance");
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    @After
    public void tearDown() throws Exception {
        ServiceHost.destroyAll();
        // api and vpn are null-checked because setUp or the test may have failed before starting
        // them.
        if (api != null) api.stop();
        if (vpn != null) vpn.stop();
    }

    /** Starts the stand-in VPN server (port of stubs/data/api.json) knowing only these tokens. */
    private void vpnServer(String... tokens) throws IOException {
        // Any server whose token is not among these fails the handshake.
        vpn = VpnServerStub.start(18443, tokens);
    }

    private int state() throws Exception {
        AIDLCoreService service = CoreServiceManager.getInstance(app).getService();
        // Before the service is bound there is no AIDLCoreService; that reads as 0, so awaitState
        // keeps polling.
        return service == null ? 0 : service.getState().getState();
    }

    private void connect(String uuid, String code, int endState) throws Exception {
        // The saved region chooses the group whose servers the service tries; 4 is the connected
        // end state and 6 the failed one in these tests.
        ServerSelector.saveRegion(app, uuid, code);
        VpnController.startVpn(app);
        awaitState(endState);
    }

    private void awaitState(int endState) throws Exception {
        VPNServerSelectorActivityTest.idleUntil(() -> {
            try {
                // Any exception from the binder call becomes an AssertionError, so the poll fails
                // loudly instead of counting as a miss.
                return state() == endState;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        // the service's state reaches the notification on the main thread
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Notification notification() {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // 1001 is the id the service posts its notification under; null means none is shown.
        return shadowOf(nm).getNotification(1001);
    }

    private static boolean answers(File socketFile) {
        LocalSocket socket = new LocalSocket();
        try {
            // A connect that succeeds means something still listens on that path; the socket
            // closes at once and sends nothing.
            socket.connect(new LocalSocketAddress(socketFile.getPath(), LocalSocketAddress.Namespace.FILESYSTEM));
            socket.close();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private Intent awaitReport() throws Exception {
        Intent[] report = new Intent[1];
        VPNServerSelectorActivityTest.idleUntil(() -> {
            Intent started;
            // Every started activity is drained on each poll, since other starts may come before
            // the report; the report's intent is kept.
            while ((started = shadowOf(app).getNextStartedActivity()) != null) {
                if (VpnConnectionReportActivity.class.getName().equals(started.getComponent().getClassName())) {
                    report[0] = started;
                }
            }
            return report[0] != null;
        });
        shadowOf(Looper.getMainLooper()).idle();
        return report[0];
    }

    /** Sends one traffic record to the service as the proxy does (totals received, sent). */
    private void record(long received, long sent) throws IOException {
        LocalSocket stats = new LocalSocket();
        stats.connect(new LocalSocketAddress(new File(app.getFilesDir(), "stat_path").getPath(),
                LocalSocketAddress.Namespace.FILESYSTEM));
        // The record is 16 bytes, received then sent as little-endian longs; the service answers
        // with one zero byte, which shows it read the record.
        stats.getOutputStream().write(ByteBuffer.allocate(16).order(ByteOrder.LITTLE_ENDIAN)
                .putLong(received).putLong(sent).array());
        assertEquals(0, stats.getInputStream().read());
        stats.close();
        // Idling lets the notification update caused by the record run before the test reads it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void connectPicksTheServerThatAnswersAndRunsTheProxy() throws Exception {
        vpnServer("usa1-token");
        connect("us-ny", "US", 4);

        assertEquals(ConnectionStates.stateConnected, state());
        // the first server of the group has a token the VPN server refuses
        assertEquals("usa1-token", CoreServiceManager.getInstance(app).getService().getServer().getToken());
        // sock_path and protect_path accept connects only while the native proxy runs.
        assertTrue(answers(new File(app.getFilesDir(), "sock_path")));
        assertTrue(answers(new File(app.getFilesDir(), "protect_path")));
        assertEquals("Connected", notification().extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void trafficShowsAsSpeedAndDisconnectStopsAllAndReportsTheSession() throws Exception {
        vpnServer("usa1-token");
        connect("us-ny", "US", 4);
        // the proxy's traffic totals, over a second apart: 4,000,000 more bytes received, 2,000 sent
        record(1000000L, 1000L);
        // Records over a second apart make the speed a rate over a nonzero interval.
        Thread.sleep(1100);
        record(5000000L, 3000L);
        String text = notification().extras.getCharSequence(Notification.EXTRA_TEXT).toString();
        Matcher speeds = Pattern.compile("Upload (\\S+) KB/s, download (\\S+) KB/s").matcher(text);
        assertTrue(text, speeds.matches());
        // The download to upload ratio is 4,000,000 / 2,000 = 2000, as both come from the same
        // interval; the tolerance of 20 absorbs rounding in the printed KB/s.
        assertEquals(2000, Double.parseDouble(speeds.group(2)) / Double.parseDouble(speeds.group(1)), 20);

        VpnController.stopVpn(app);
        // The report carries the last record's totals, 5,000,000 and 3,000, not the differences
        // between records.
        Intent report = awaitReport();
        assertEquals(1, state());
        assertEquals("US", report.getStringExtra("param_region_code"));
        assertEquals("127.0.0.1", report.getStringExtra("param_server_ip"));
        assertTrue(report.getLongExtra("param_connected_milli_seconds", -1) >= 0);
        assertEquals(5000000L, report.getLongExtra("param_download_total", -1));
        assertEquals(3000L, report.getLongExtra("param_upload_total", -1));
        // The report is started outside any activity, which needs a new task.
        assertTrue((report.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertNull(notification());
        // After the stop neither the proxy socket nor the stats socket accepts, so both listeners
        // are down.
        assertFalse(answers(new File(app.getFilesDir(), "sock_path")));
        assertFalse(answers(new File(app.getFilesDir(), "stat_path")));
    }

    @Test
    public void pickingAnotherRegionWhileConnectedReportsTheSessionAndConnectsThere() throws Exception {
        // Both tokens are known, so the US connect and then the Germany connect both succeed.
        vpnServer("usa1-token", "deb2-token");
        connect("us-ny", "US", 4);
        // HomeActivity is open so the test can check that its region and address follow the
        // switch.
        HomeActivity home = Robolectric.setupActivity(HomeActivity.class);

        CountryServers germany = ServerManager.getInstance(app).loadCachedResponse().getCountries().get(1);
        Robolectric.setupActivity(VPNServerSelectorActivity.class).onServerSelected(germany);
        // Choosing a region while connected first ends the US session, so its report comes before
        // the new connected state.
        assertEquals("US", awaitReport().getStringExtra("param_region_code"));
        awaitState(4);

        assertEquals("deb2-token", CoreServiceManager.getInstance(app).getService().getServer().getToken());
        assertEquals("Germany", ((TextView) home.findViewById(R.id.tv_home_region_name)).getText().toString());
        // The server address fills in later than the region name, so it is polled for.
        VPNServerSelectorActivityTest.idleUntil(() -> "127.0.0.1".equals(
                ((TextView) home.findViewById(R.id.tv_home_server_address)).getText().toString()));
    }

    @Test
    public void noServerAnsweringTheHandshakeEndsFailed() throws Exception {
        vpnServer("usa1-token");
        // No server of region de holds a token the VPN server knows, so every handshake fails and
        // the service ends in state 6.
        connect("de", "DE", 6);
        assertEquals(ConnectionStates.stateFailed, state());

        assertNull(CoreServiceManager.getInstance(app).getService().getServer());
        assertNull(notification());
        // A failed connect never had a session, so no report activity starts.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void eachCallbackGetsTheStateOnceWhenItRegisters() throws Exception {
        AtomicReference<AIDLCoreService> service = new AtomicReference<>();
        // The bound service arrives through the callback once binding completes.
        CoreServiceManager.getInstance(app).connect(service::set);
        VPNServerSelectorActivityTest.idleUntil(() -> service.get() != null);
        int[] calls = new int[5];
        for (int i = 0; i < calls.length; i++) {
            final int index = i;
            service.get().registerCallback(new CoreServiceCallback.CoreServiceCallbackStub() {
                @Override
                public void onStatsUpdate(int state, int code, int progress) {
                    calls[index]++;
                }
            });
            // Waiting for a total of index + 1 checks both rules: each new callback gets one
            // report, and no earlier callback gets another.
            VPNServerSelectorActivityTest.idleUntil(() -> Arrays.stream(calls).sum() == index + 1);
        }
        assertArrayEquals(new int[] {1, 1, 1, 1, 1}, calls);
    }

    @Test
    public void aFailedStartMovesTheNextStartToAnotherLocalPort() throws Exception {
        vpnServer("usa1-token");
        // A nativeLibraryDir that does not exist makes the proxy fail to start, so the connect
        // ends in state 6.
        app.getApplicationInfo().nativeLibraryDir = new File(app.getCacheDir(), "none").getPath();
        connect("us-ny", "US", 6);
        File dns = new File(app.getFilesDir(), "dns_config.json");
        // The failed attempt's DNS config names port 1172, unlike the port the next start uses.
        assertTrue(new String(Files.readAllBytes(dns.toPath()), StandardCharsets.UTF_8).contains("127.0.0.1:1172"));

        NativeDir.install(app);
        connect("us-ny", "US", 4);
        // the DNS proxy binds the local port + 53: 1080 + 53
        assertTrue(new String(Files.readAllBytes(dns.toPath()), StandardCharsets.UTF_8).contains("127.0.0.1:1133"));
    }

    @Test
    public void twelveHoursConnectedEndsTheSessionAndReportsIt() throws Exception {
        vpnServer("usa1-token");
        connect("us-ny", "US", 4);

        // Only the clock moves, so the 12-hour limit must end the session by itself; the reported
        // duration is at least that long.
        ShadowSystemClock.advanceBy(Duration.ofHours(12));
        Intent report = awaitReport();
        assertEquals(1, state());
        assertTrue(report.getLongExtra("param_connected_milli_seconds", 0) >= Duration.ofHours(12).toMillis());
        assertNull(notification());
    }
}
