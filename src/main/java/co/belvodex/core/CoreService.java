/*
 * Runs VPN sessions as a state machine on one worker thread. A start command tests the servers in
 * parallel and keeps the valid result with the lowest latency. It then starts the socket threads
 * and the native proxy process, establishes the tunnel and passes its descriptor over a local
 * socket. Each start increments a session id, and every listener and stop carries that id, so
 * events from an older session are ignored. Every state change goes through the state manager,
 * whose callbacks are registered through the binder. A stop tears down the expiry, protect and
 * traffic threads, the proxy and the tunnel, and a session that had been connected opens a report
 * activity.
 */
package co.belvodex.core;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.LifecycleRegistry;
import android.content.Intent;
import android.net.LocalSocket;
import android.net.LocalSocketAddress;
import android.net.VpnService;
import android.os.Build;
import android.os.IBinder;
import android.os.ParcelFileDescriptor;
import android.support.annotation.NonNull;

import co.belvodex.common.constants.ActionConstants;
import co.belvodex.common.core.ServerSelector;
import co.belvodex.common.core.bean.VPNServer;
import co.belvodex.core.base.ProcessGuard;
import co.belvodex.core.bean.CoreServiceState;
import co.belvodex.core.constants.ConnectionStates;
import co.belvodex.core.constants.CoreConstants;
import co.belvodex.core.constants.ServiceCodes;
import co.belvodex.core.mvvm.viewmodel.CoreServiceViewModel;
import co.belvodex.core.notification.ForegroundNotificationController;
import co.belvodex.core.probe.ServerTester;
import co.belvodex.core.probe.SpeedResult;
import co.belvodex.vpn.VpnConnectionReportActivity;

import com.ccdmobile.ccdbase.utils.LogUtils;

import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;
import java.net.InetAddress;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletionService;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorCompletionService;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The VPN service (process ":service"). A start command tests the given servers, runs the local
 * proxy with the best one and establishes the tunnel; a stop command or a code from the session's
 * threads ends the session. Starts and stops run one at a time on a worker thread.
 */
public class CoreService extends VpnService implements LifecycleOwner {

    private static final String TAG = "CoreService";

    // States as ConnectionStates' predicates read them.
    private static final int STATE_IDLE = 1;
    private static final int STATE_TESTING = 2;
    private static final int STATE_CONNECTING = 3;
    private static final int STATE_CONNECTED = 4;
    private static final int STATE_DISCONNECTING = 5;
    private static final int STATE_FAILED = 6;

    /**
     * At most four servers are measured at once, and the rest wait in the pool's queue.
     */
    private static final int TEST_THREADS = 4;
    /**
     * File name handed to DnsConfigWriter on each connect.
     */
    private static final String DNS_CONFIG_NAME = "dns_config.json";
    private static final String TUNNEL_ADDRESS = "10.8.0.1";
    private static final String TUNNEL_DNS = "8.8.8.8";

    /**
     * Moved to started in onCreate and to destroyed in onDestroy, so observers tied to this owner
     * stop with the service.
     */
    private final LifecycleRegistry lifecycle = new LifecycleRegistry(this);
    /**
     * A single thread runs every start and stop in order, so the session fields are changed by one
     * thread only. After onDestroy shuts it down, later submits are dropped.
     */
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    /**
     * Supplies the proxy's local port, and is advanced after each failed session.
     */
    private final PortCounter portCounter = new PortCounter();

    private CoreServiceViewModel viewModel = null;
    private CoreStateManager stateManager = null;
    /**
     * Built in onCreate. onBind returns its binder only for the app's action.
     */
    private CoreServiceBinder binder = null;

    // The current session; changed only on the worker.
    private volatile int session = 0;
    /**
     * Volatile so that readers off the worker, such as getServer, see the worker's latest write.
     */
    private volatile VPNServer server = null;
    /**
     * Saved at start so that the report shows the region of the session that ended.
     */
    private String regionCode = null;
    private VpnProtectThread protectThread = null;
    private TrafficStatThread trafficThread = null;
    private ProcessGuard proxy = null;
    private ParcelFileDescriptor tunnel = null;
    private ExpiryCheckThread expiryThread = null;

    @Override
    public void onCreate() {
        super.onCreate();
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_START);
        viewModel = new CoreServiceViewModel();
        stateManager = new CoreStateManager(this);
        binder = new CoreServiceBinder(this);
        // Android 8 and later show no notification without its channel.
        if (Build.VERSION.SDK_INT >= 26) {
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(
                    new NotificationChannel("my_channel_01", getString(R.string.common_app_name),
                            NotificationManager.IMPORTANCE_LOW));
        }
        // Created for its effect in its constructor; the reference is not kept.
        new ForegroundNotificationController(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The system binds with VpnService's own action; the app with CORE_SERVICE_ACTION.
        if (intent != null && ActionConstants.CORE_SERVICE_ACTION.equals(intent.getAction())) {
            return binder.getBinder();
        }
        // Other intents, including the system's VPN bind, get VpnService's default binder.
        return super.onBind(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A missing intent or extra gives a null method, which matches neither branch and does
        // nothing.
        final String method = intent == null ? null : intent.getStringExtra("extra_key_method");
        if ("extra_value_method_start".equals(method)) {
            // Read on the main thread and captured, so the worker uses this command's list even if
            // later commands arrive first.
            final ArrayList<VPNServer> servers = intent.getParcelableArrayListExtra("extra_key_vpn_server_list");
            submit(new Runnable() {
                @Override
                public void run() {
                    startSession(servers);
                }
            });
        } else if ("extra_value_method_stop".equals(method)) {
            submit(new Runnable() {
                @Override
                public void run() {
                    // Reads session when the task runs, not when the command arrives, so it stops
                    // whichever session is current at that point.
                    stopSession(session, STATE_IDLE, 0);
                }
            });
        }
        // After the process is killed, the system does not restart the service just to deliver a
        // null intent.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        // Queued behind any pending start, so the teardown runs after that start has finished.
        submit(new Runnable() {
            @Override
            public void run() {
                stopSession(session, STATE_IDLE, 0);
            }
        });
        // shutdown still lets the queued stop run and refuses only later submits.
        worker.shutdown();
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
        super.onDestroy();
    }

    @NonNull
    @Override
    public Lifecycle getLifecycle() {
        return lifecycle;
    }

    public CoreServiceViewModel getViewModel() {
        return viewModel;
    }

    public CoreServiceState getState() {
        return stateManager.getState();
    }

    /**
     * The server of the current (or last) session.
     */
    public VPNServer getServer() {
        return server;
    }

    /**
     * Milliseconds since the state became connected, or -1 when not connected.
     */
    public long getConnectedDuration() {
        return stateManager.getConnectedDuration();
    }

    public void registerCallback(CoreServiceCallback callback) {
        stateManager.registerCallback(callback);
    }

    public void unregisterCallback(CoreServiceCallback callback) {
        stateManager.unregisterCallback(callback);
    }

    private void submit(Runnable task) {
        // execute on an executor that has been shut down would throw RejectedExecutionException.
        if (!worker.isShutdown()) {
            worker.execute(task);
        }
    }

    /**
     * Starts a session from idle or failed: testing, then connecting, then connected, or failed.
     * A start while connected (another region picked) first ends the running session as a stop does.
     */
    private void startSession(List<VPNServer> servers) {
        // Only a non-null list can replace a connected session.
        if (servers != null && ConnectionStates.isConnected(stateManager.getState().getState())) {
            stopSession(session, STATE_IDLE, 0);
        }
        // A new session begins only from idle or failed, and a null list never starts one.
        if (servers == null || !ConnectionStates.isIdleOrFailed(stateManager.getState().getState())) {
            return;
        }
        // Incremented before any work, so the listeners created below carry this id and events
        // from earlier sessions no longer match.
        final int id = ++session;
        // Cleared so that getServer reports null during testing.
        server = null;
        regionCode = ServerSelector.getRegionCode(this);
        // Progress starts at 0 here, and testServers raises it as each test finishes.
        stateManager.updateState(STATE_TESTING, 0, 0);
        try {
            SpeedResult best = testServers(servers);
            // No valid server: the state goes straight to failed without stopSession, because
            // nothing was started and the local port does not advance.
            if (best == null) {
                stateManager.updateState(STATE_FAILED, 0, 0);
                return;
            }
            server = best.getServer();
            stateManager.updateState(STATE_CONNECTING, 0, 0);
            // Posts null so the last session's traffic record is not shown for this one.
            viewModel.postTraffic(null);
            connect(id);
            // Reached only if connect returned without throwing, which means the proxy answered
            // the tunnel handoff.
            stateManager.updateState(STATE_CONNECTED, 0, 0);
            // Started after the connected update, so its listener can only stop a session that was
            // connected.
            expiryThread = new ExpiryCheckThread(this, new SessionListener(id));
            expiryThread.start();
        } catch (Exception e) {
            LogUtils.logException(TAG, "start failed", e);
            // stopSession tears down whatever connect had started, records the error code and
            // advances the local port.
            stopSession(id, STATE_FAILED, ServiceCodes.codeError);
        }
    }

    /**
     * Measures the servers a few at a time and returns the valid result with the lowest latency,
     * or null. The testing state carries the percent of servers measured so far.
     */
    private SpeedResult testServers(List<VPNServer> servers) throws InterruptedException {
        // A fresh pool for each start, shut down in finally so that test threads do not outlive
        // this call.
        ExecutorService pool = Executors.newFixedThreadPool(TEST_THREADS);
        CompletionService<SpeedResult> tests = new ExecutorCompletionService<>(pool);
        for (final VPNServer s : servers) {
            // Each callable captures its own server. Results come back in the order they finish,
            // not in list order.
            tests.submit(new Callable<SpeedResult>() {
                @Override
                public SpeedResult call() {
                    return ServerTester.measureSpeed(s, CoreConstants.connectTimeoutMs, CoreConstants.readTimeoutMs);
                }
            });
        }
        SpeedResult best = null;
        try {
            // Takes exactly one result per submitted server, so the loop ends even when every test
            // fails.
            for (int done = 1; done <= servers.size(); done++) {
                try {
                    // take blocks until some test finishes, and get rethrows that test's exception
                    // as ExecutionException.
                    SpeedResult result = tests.take().get();
                    // Ties keep the earlier finisher. Example: latencies 120, 80 and 80 keep the
                    // first 80.
                    if (result.isValid() && (best == null || result.getLatency() < best.getLatency())) {
                        best = result;
                    }
                } catch (ExecutionException e) {
                    // e.g. a port out of range: that server is not valid
                    LogUtils.logException(TAG, "server test failed", e);
                }
                // Example with three servers: integer division gives progress 33, 66 and then 100.
                stateManager.updateState(STATE_TESTING, 0, done * 100 / servers.size());
            }
        } finally {
            // shutdownNow interrupts any test still running, for example when take is interrupted.
            pool.shutdownNow();
        }
        return best;
    }

    /**
     * Starts the socket threads and the local proxy for server, then establishes the tunnel and
     * hands it to the proxy.
     */
    private void connect(int id) throws Exception {
        // Port for the proxy's local listener, also passed to the DNS config writer.
        final int localPort = portCounter.getPort();
        final String dnsConfig = DnsConfigWriter.writeConfig(getFilesDir(), DNS_CONFIG_NAME, localPort, null);
        // Each thread and the proxy get a listener bound to this id, so their codes can only stop
        // this session.
        protectThread = new VpnProtectThread(this, new SessionListener(id));
        protectThread.start();
        trafficThread = new TrafficStatThread(this, new SessionListener(id));
        trafficThread.start();
        // Socket and config names are relative to the files dir, the proxy's working directory.
        proxy = new ProcessGuard(this, new String[]{
                getApplicationInfo().nativeLibraryDir + CoreConstants.socksLibraryPath,
                "--host", server.getHost(),
                "--port", String.valueOf(server.getPort()),
                "--token", server.getToken(),
                "--local-port", String.valueOf(localPort),
                "--sock-path", CoreConstants.sockPath,
                "--protect-path", CoreConstants.protectPath,
                "--stat-path", CoreConstants.statPath,
                "--timeout", String.valueOf(CoreConstants.timeoutSeconds),
                "--dns-config", dnsConfig
        }).start(new SessionListener(id));

        // VpnService.Builder; establish returns null unless the user has granted VPN consent.
        Builder builder = new Builder()
                .setSession(getString(R.string.common_app_name))
                .setMtu(CoreConstants.mtu)
                .addAddress(InetAddress.getByName(TUNNEL_ADDRESS), 24)
                .addRoute(InetAddress.getByName("0.0.0.0"), 0)
                .addDnsServer(InetAddress.getByName(TUNNEL_DNS));
        if (Build.VERSION.SDK_INT >= 21) {
            // The app's own connections (server tests, API) stay outside the tunnel.
            builder.addDisallowedApplication(getPackageName());
        }
        tunnel = builder.establish();
        if (tunnel == null) {
            // not prepared (VpnService.prepare) or revoked
            throw new IOException("tunnel not established");
        }
        // Runs last, after the proxy process has started, because the proxy must be listening on
        // sockPath to receive the descriptor.
        sendTunnel();
    }

    /**
     * Hands the tunnel's descriptor to the proxy over files/sock_path; the proxy answers one byte.
     * Tries again while the proxy is still starting.
     */
    private void sendTunnel() throws IOException, InterruptedException {
        // Absolute form of the socket path, which the proxy uses relative to its working
        // directory.
        final String path = new File(getFilesDir(), CoreConstants.sockPath).getAbsolutePath();
        // Ten attempts 500 ms apart: about 4.5 s of waiting before the last IOException is
        // rethrown.
        for (int attempt = 1; ; attempt++) {
            LocalSocket socket = new LocalSocket();
            try {
                socket.connect(new LocalSocketAddress(path, LocalSocketAddress.Namespace.FILESYSTEM));
                // The descriptor goes out as ancillary data with the next write, which is why a
                // single byte is written.
                socket.setFileDescriptorsForSend(new FileDescriptor[]{tunnel.getFileDescriptor()});
                socket.getOutputStream().write(1);
                // read blocks until the proxy answers or closes; end of stream counts as a failed
                // attempt.
                if (socket.getInputStream().read() == -1) {
                    throw new IOException("no answer on " + path);
                }
                return;
            } catch (IOException e) {
                if (attempt == 10) {
                    throw e;
                }
                // An interrupt here propagates to startSession, which fails the session.
                Thread.sleep(500);
            } finally {
                // Each attempt uses a new socket and closes it, including after success.
                socket.close();
            }
        }
    }

    /**
     * Ends session id if it is current and running: disconnecting, the threads, the proxy and the
     * tunnel stop, then endState. A session that had been connected opens the report.
     */
    private void stopSession(int id, int endState, int code) {
        final int state = stateManager.getState().getState();
        // Ids from older sessions and stops with nothing running are ignored, so repeated stops do
        // nothing.
        if (id != session || ConnectionStates.isIdleOrFailed(state)) {
            return;
        }
        final boolean wasConnected = ConnectionStates.isConnected(state);
        // Read before the disconnecting update, because afterwards the state is no longer
        // connected and this would give -1.
        final long duration = getConnectedDuration();
        // The code travels with both disconnecting and the end state, so observers see why the
        // session ended.
        stateManager.updateState(STATE_DISCONNECTING, code, 0);
        if (expiryThread != null) {
            expiryThread.halt();
        }
        if (protectThread != null) {
            protectThread.shutdown();
        }
        if (trafficThread != null) {
            trafficThread.shutdown();
        }
        if (proxy != null) {
            proxy.stop();
        }
        if (tunnel != null) {
            try {
                tunnel.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Cleared so that a later stop or start does not touch this session's objects.
        expiryThread = null;
        protectThread = null;
        trafficThread = null;
        proxy = null;
        tunnel = null;
        if (endState == STATE_FAILED) {
            // the next start tries another local port
            portCounter.advance();
        }
        // Progress is 0 in every end state.
        stateManager.updateState(endState, code, 0);
        if (wasConnected) {
            // Opened after the end state is published, using the connected time read before
            // teardown.
            openReport(duration);
        }
    }

    private void openReport(long duration) {
        // the last traffic record: total received at bytes 0-7, total sent at 8-15
        final ByteBuffer traffic = viewModel.getTraffic().getValue();
        // FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a service context.
        Intent report = new Intent(this, VpnConnectionReportActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra("param_region_code", regionCode)
                .putExtra("param_server_ip", server.getHost())
                .putExtra("param_connected_milli_seconds", duration)
                .putExtra("param_download_total", traffic == null ? 0L : traffic.getLong(0))
                .putExtra("param_upload_total", traffic == null ? 0L : traffic.getLong(8));
        startActivity(report);
    }

    /**
     * Ends its session on a code from the threads or the proxy: idle after the 12-hour expiry
     * (ServiceCodes.invalidCode), failed on any other code.
     */
    private class SessionListener implements ProgressListener {
        /**
         * The session this listener belongs to, compared with session in stopSession.
         */
        private final int id;

        SessionListener(int id) {
            this.id = id;
        }

        @Override
        public void onEvent(final int type, String item) {
            // Moves to the worker, so the stop runs in order with starts and stops, whatever
            // thread reports the event.
            submit(new Runnable() {
                @Override
                public void run() {
                    // The item text is not used; only the code decides the end state.
                    stopSession(id, type == ServiceCodes.invalidCode ? STATE_IDLE : STATE_FAILED, type);
                }
            });
        }
    }
}
