/*
 * Runs a local-socket server at files/stat_path that receives traffic counters from a peer. The
 * thread binds the socket, then accepts connections in a loop and hands each one to a
 * single-worker executor. The worker reads one 16-byte message, posts it to the view model as a
 * little-endian ByteBuffer and replies with one zero byte. shutdown clears the running flag and
 * closes the server socket, which makes the blocked accept throw and the loop exit; a failed bind
 * instead stops the server and reports ServiceCodes.codeStop.
 */
package co.belvodex.core;

import android.net.LocalServerSocket;
import android.net.LocalSocket;
import android.net.LocalSocketAddress;

import co.belvodex.core.constants.ServiceCodes;
import co.belvodex.core.mvvm.viewmodel.CoreServiceViewModel;

import com.ccdmobile.ccdbase.utils.LogUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TrafficStatThread extends Thread {

    private static final String TAG = "TrafficThread";

    private File statFile = null;
    private ExecutorService executor = null;
    private ProgressListener callback = null;

    private volatile CoreServiceViewModel viewModel = null;
    private volatile boolean running = true;
    private volatile LocalServerSocket serverSocket = null;

    public void shutdown() {
        stopServer();
        // Lets the workers end once their connections are handled.
        executor.shutdown();
    }

    public TrafficStatThread(CoreService service, ProgressListener callback) {
        viewModel = service.getViewModel();
        this.callback = callback;
        statFile = new File(service.getFilesDir(), "stat_path");
        // A single worker, so messages are posted to the view model in the order they were
        // accepted.
        executor = Executors.newFixedThreadPool(1);
    }

    @Override
    public void run() {
        acceptLoop();
    }

    private void acceptLoop() {
        bindSocket();

        while (running) {
            LocalSocket socket = null;
            try {
                // Blocks until a peer connects; closing serverSocket from shutdown or restart
                // makes this call throw.
                socket = serverSocket.accept();
                final LocalSocket socketCopy = socket;

                executor.execute(new Runnable() {

                    @Override
                    public void run() {
                        InputStream input = null;
                        OutputStream output = null;
                        try {
                            try {
                                input = socketCopy.getInputStream();
                                output = socketCopy.getOutputStream();

                                byte[] data = new byte[16];
                                // A single read must return exactly 16 bytes. A shorter read or
                                // end of stream is logged, and the connection is closed without a
                                // reply.
                                int n = input.read(data);
                                if (n != 16) {
                                    throw new IOException("unexpected traffic stat length");
                                }
                                ByteBuffer buffer = ByteBuffer.wrap(data)
                                        .order(ByteOrder.LITTLE_ENDIAN);
                                viewModel.postTraffic(buffer);

                                // The single zero byte acknowledges the message to the peer.
                                output.write(0);
                            } catch (Exception e) {
                                LogUtils.logException(TAG, "error when receive traffic stat", e);
                                e.printStackTrace();
                            } finally {
                                if (input != null) {
                                    try {
                                        input.close();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                if (output != null) {
                                    try {
                                        output.close();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            socketCopy.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                });
            } catch (Exception e) {
                LogUtils.logException(TAG, "error when accept socket", e);
                e.printStackTrace();
                // While still running, an accept failure rebinds the socket and keeps looping;
                // after shutdown the same exception ends the loop. If the rebind fails, abort
                // clears running, so the loop exits on the next check.
                if (running) {
                    restart();
                } else {
                    break;
                }
            }
        }
    }

    private void stopServer() {
        running = false;
        closeServer();
    }

    private void abort() {
        stopServer();
        if (callback != null) {
            callback.onEvent(ServiceCodes.codeStop, null);
        }
    }

    private void bindSocket() {
        // Any file left at the path is deleted first, because binding a filesystem socket to an
        // existing path fails.
        statFile.delete();
        LocalSocket socket = null;
        try {
            socket = new LocalSocket();
            LocalSocketAddress address = new LocalSocketAddress(statFile.getAbsolutePath(),
                    LocalSocketAddress.Namespace.FILESYSTEM);
            socket.bind(address);

            // LocalServerSocket takes over the already bound descriptor and starts listening on
            // it.
            serverSocket = new LocalServerSocket(socket.getFileDescriptor());
        } catch (Exception e) {
            LogUtils.logException(TAG, "unable to bind", e);
            e.printStackTrace();
            // On failure serverSocket stays null and running becomes false, so the while loop in
            // acceptLoop does not start.
            abort();
        }
    }

    private void restart() {
        closeServer();
        bindSocket();
    }

    private void closeServer() {
        if (serverSocket != null) {
            try {
                serverSocket.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Nulled so that a second close, such as a shutdown after a restart, is skipped.
            serverSocket = null;
        }
    }

}
