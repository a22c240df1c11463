/*
 * Checks the server selector screen and provides helpers that other tests reuse. An API stub on
 * the configured port serves a JSON file, the screen's refresh fills the cached server data, and
 * the list is laid out by hand so its rows can be read. The tests cover the list order (Smart
 * first, then countries), country names for every ISO code, and picking a country, which must save
 * it and start the VPN service. A last test checks that a refresh tries each fallback address
 * exactly once when all of them fail. Every stub is collected in servers and closed after each
 * test.
 */
package co.belvodex.vpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import co.belvodex.common.constants.ServerConstants;
import co.belvodex.common.core.ServerSelector;
import co.belvodex.common.core.bean.VPNServer;
import co.belvodex.common.core.manager.ServerManager;
import co.belvodex.common.country.CountryFlags;
import co.belvodex.common.mvvm.SelectorInfoRepository;
import co.belvodex.ui.MaterialRippleLayout;
import co.vpnmelon.free.unblock.unlimited.turbo.proxy.R;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import hoststubs.ApiServer;
import hoststubs.ServiceHost;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VPNServerSelectorActivityTest {
    /**
     * The path is relative, so it resolves against the working directory the tests run in.
     */
    public static final File DATA = new File("stubs/data/api.json");

    /**
     * Everything opened during a test is registered here and closed in tearDown, even when the
     * test fails.
     */
    private final List<AutoCloseable> servers = new ArrayList<>();
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Every test starts with the Smart region selected, which is why only the first row shows
        // its selected mark.
        ServerSelector.saveRegion(app, "smart", "SMART");
    }

    @After
    public void tearDown() throws Exception {
        // Closing the stub sockets makes their accept calls throw, which ends the failingServer
        // loops.
        for (AutoCloseable server : servers) server.close();
        ServiceHost.destroyAll();
    }

    /** The API server's port as ServerConstants.SERVER_IP names it (-Dapi.server.port, else 18080). */
    public static int apiPort() {
        // Takes everything after the first colon, so "host:18080" gives 18080. With no colon,
        // indexOf returns -1, the whole string is parsed, and a NumberFormatException follows.
        return Integer.parseInt(ServerConstants.SERVER_IP.substring(ServerConstants.SERVER_IP.indexOf(':') + 1));
    }

    /**
     * Shared polling loop: until done is true, it runs queued main-looper work and then sleeps 10
     * ms so background threads can progress.
     */
    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // The 15 second limit turns a condition that never becomes true into a test failure
        // instead of a hang.
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            // fail throws, so the loop never runs past the deadline.
            if (System.currentTimeMillis() > end) fail("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private void startApi(File data) throws Exception {
        ApiServer api = ApiServer.start(apiPort(), data);
        // The method reference adapts stop() to AutoCloseable, so tearDown closes the API stub
        // along with the sockets.
        servers.add(api::stop);
    }

    private static RecyclerView laidOutList(VPNServerSelectorActivity activity) {
        RecyclerView list = activity.findViewById(R.id.vpn_server_selector_list_view);
        // Measuring and laying out with exact sizes makes the RecyclerView create its child rows;
        // before layout, getChildCount is 0. At 1600 pixels tall the four rows used here all fit,
        // so child indexes match adapter positions.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        return list;
    }

    private static String title(RecyclerView list, int row) {
        // Reads a row by child index, which equals the adapter position only while the list has
        // not scrolled.
        return ((TextView) list.getChildAt(row).findViewById(R.id.tv_title)).getText().toString();
    }

    @Test
    public void refreshCachesServerDataAndListsSmartThenCountries() throws Exception {
        startApi(DATA);
        VPNServerSelectorActivity activity = Robolectric.setupActivity(VPNServerSelectorActivity.class);
        activity.findViewById(R.id.refresh_iv).performClick();
        // The "Done" toast is awaited before the assertions below read the cached response.
        idleUntil(() -> "Done".equals(ShadowToast.getTextOfLatestToast()));

        // Three countries in the data plus the Smart row give the four rows checked below.
        assertEquals(3, ServerManager.getInstance(app).loadCachedResponse().getCountries().size());
        RecyclerView list = laidOutList(activity);
        assertEquals(4, list.getChildCount());
        String[] titles = {"Smart location", "United States", "Germany", "Japan"};
        for (int row = 0; row < titles.length; row++) {
            View item = list.getChildAt(row);
            assertEquals(titles[row], title(list, row));
            assertNotNull(((ImageView) item.findViewById(R.id.iv_region_flag)).getDrawable());
            // Only row 0 shows the selected mark because setUp saved the Smart region.
            assertEquals(row == 0 ? View.VISIBLE : View.GONE, item.findViewById(R.id.selector).getVisibility());
        }
    }

    @Test
    public void everyIsoCountryCodeHasItsName() {
        CountryFlags flags = CountryFlags.getInstance(app);
        for (String code : Locale.getISOCountries()) {
            // The code is the failure message, so a failing run names the code that lacks a name.
            assertNotEquals(code, "Unknown Region", flags.getCountryName(code));
        }
        // One exact name confirms that lookups return real names, not just any text other than the
        // fallback.
        assertEquals("Norway", flags.getCountryName("NO"));
    }

    @Test
    public void pickingCountrySavesItStartsVpnAndCloses() throws Exception {
        startApi(DATA);
        ServerManager.getInstance(app).refresh(null);
        // The cache is filled before the activity is created, so the rows are already there when
        // laidOutList reads them.
        idleUntil(() -> ServerManager.getInstance(app).loadCachedResponse() != null);
        VPNServerSelectorActivity activity = Robolectric.setupActivity(VPNServerSelectorActivity.class);

        RecyclerView list = laidOutList(activity);
        // Row 2 is Germany; the click goes to the child inside the ripple layout rather than to
        // the layout itself.
        assertEquals("Germany", title(list, 2));
        ((MaterialRippleLayout) list.getChildAt(2)).getChildView().performClick();
        // The test waits for the activity to finish before checking the saved region and the
        // started service.
        idleUntil(activity::isFinishing);

        assertEquals("DE", ServerSelector.getRegionCode(app));
        assertEquals("DE", SelectorInfoRepository.getInstance(app).getSelectorInfo().getValue());
        // Reads the first service start recorded on the application.
        Intent start = shadowOf(app).getNextStartedService();
        List<VPNServer> chosen = start.getParcelableArrayListExtra("extra_key_vpn_server_list");
        assertEquals(1, chosen.size());
        assertEquals("deb2-token", chosen.get(0).getToken());
    }

    @Test
    public void refreshWithServerDownTriesEachFallbackOnceThenFails() throws Exception {
        // One counter per fallback server; the array lets the loop and the server threads share
        // them.
        AtomicInteger[] hits = {new AtomicInteger(), new AtomicInteger()};
        JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(DATA.toPath()),
                StandardCharsets.UTF_8)).getAsJsonObject();
        JsonArray servs = new JsonArray();
        // Each failing server gets its own loopback port, and their addresses replace the servs
        // list under hi.cfg in a copy of the standard data.
        for (AtomicInteger counter : hits) servs.add("127.0.0.1:" + failingServer(counter));
        data.getAsJsonObject("hi").getAsJsonObject("cfg").add("servs", servs);
        File file = File.createTempFile("api", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
        startApi(file);
        ServerManager.getInstance(app).refresh(null);
        // Waits until the manager has cached the fallback addresses from the written file, so the
        // next refresh uses them.
        idleUntil(() -> {
            List<String> cached = ServerManager.getInstance(app).getShuffledServers();
            return cached != null && cached.contains(servs.get(0).getAsString());
        });
        // The API stub was the last entry added, so removing and closing it leaves only the
        // failing fallbacks reachable.
        servers.remove(servers.size() - 1).close();

        VPNServerSelectorActivity activity = Robolectric.setupActivity(VPNServerSelectorActivity.class);
        activity.findViewById(R.id.refresh_iv).performClick();
        // String.valueOf turns a missing toast into "null", so startsWith is never called on null.
        idleUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Failed"));
        // The pause and extra idle give any late retry time to land, so the counts below would
        // include it.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one hit on each server means every fallback was tried and none was tried twice.
        assertEquals(1, hits[0].get());
        assertEquals(1, hits[1].get());
    }

    /** A fallback API server that answers every hi request with 503; returns its port. */
    private int failingServer(AtomicInteger hiRequests) throws Exception {
        // Port 0 picks a free port, and binding to the loopback address keeps the server local to
        // the machine.
        ServerSocket socket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        // Registered so tearDown closes it, which ends the accept loop below.
        servers.add(socket);
        Thread thread = new Thread(() -> {
            while (!socket.isClosed()) {
                try (Socket client = socket.accept()) {
                    InputStream in = client.getInputStream();
                    byte[] buf = new byte[1024];
                    // Only the first read of up to 1024 bytes is inspected. read returns -1 when
                    // the client sends nothing, and Math.max turns that into an empty string.
                    String request = new String(buf, 0, Math.max(0, in.read(buf)), StandardCharsets.US_ASCII);
                    // Only GET requests on the hi path are counted, so other requests to this port
                    // do not change the totals.
                    if (request.startsWith("GET " + ServerConstants.HI_PATH)) hiRequests.incrementAndGet();
                    OutputStream out = client.getOutputStream();
                    // Every request, counted or not, gets an empty 503 response, and the
                    // connection is then closed.
                    out.write("HTTP/1.1 503 Unavailable\r\nContent-Length: 0\r\nConnection: close\r\n\r\n"
                            .getBytes(StandardCharsets.US_ASCII));
                    out.flush();
                } catch (Exception e) {
                    // closed
                }
            }
        });
        // Daemon, so a thread still blocked in accept does not keep the JVM alive.
        thread.setDaemon(true);
        thread.start();
        return socket.getLocalPort();
    }
}
