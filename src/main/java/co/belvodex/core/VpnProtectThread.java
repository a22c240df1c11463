/*
 * Runs a local-socket server at files/protect_path that receives socket descriptors and passes
 * each one to the service's protect call. Connections are accepted in a loop and handled on a pool
 * of four workers. Each worker reads one byte, takes the first ancillary file descriptor, turns it
 * into an int through reflection, calls service.protect, hands the int to JniHelper.close and
 * replies 0 on success or 1 on failure. shutdown clears the running flag and closes the server
 * socket, so the blocked accept throws and the loop exits; a failed bind stops the server and
 * reports ServiceCodes.codeStart.
 */
package co.belvodex.core;

import android.net.LocalServerSocket;
import android.net.LocalSocket;
import android.net.LocalSocketAddress;

import co.belvodex.core.constants.ServiceCodes;

import com.ccdmobile.ccdbase.utils.LogUtils;

import java.io.File;
import java.io.FileDescriptor;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class VpnProtectThread extends Thread {

    private static final String TAG = "VPNThread";

    private File protectFile = null;
    private ExecutorService executor = null;
    private ProgressListener callback = null;

    private volatile CoreService service = null;
    private volatile boolean running = true;
    private volatile LocalServerSocket serverSocket = null;

    public void shutdown() {
        stopServer();
        // Lets the workers end once their connections are handled.
        executor.shutdown();
    }

    public VpnProtectThread(CoreService service, ProgressListener callback) {
        this.service = service;
        this.callback = callback;
        protectFile = new File(this.service.getFilesDir(), "protect_path");
        // Four workers let up to four protect requests run at once, so replies may finish out of
        // accept order.
        executor = Executors.newFixedThreadPool(4);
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

                                // The byte's value is ignored. Ancillary descriptors arrive
                                // together with data, so they can be retrieved only after a read.
                                input.read();

                                // The socket to protect arrives as an ancillary file descriptor
                                FileDescriptor[] fds = socketCopy.getAncillaryFileDescriptors();
                                // With no descriptor attached, nothing is protected and no reply
                                // byte is written; the streams and socket are still closed.
                                if (fds != null && fds.length != 0) {
                                    // getInt$ is a hidden FileDescriptor method, looked up by
                                    // reflection to get the raw descriptor number. If the lookup
                                    // fails, the exception is logged and no reply is sent.
                                    Method method = FileDescriptor.class.getDeclaredMethod("getInt$");
                                    int fd = (int) method.invoke(fds[0]);
                                    boolean success = service.protect(fd);
                                    // Called whether or not protect succeeded, and before the
                                    // reply is written.
                                    JniHelper.close(fd);
                                    if (success) {
                                        // Reply byte: 0 means protect returned true, 1 means it
                                        // returned false.
                                        output.write(0);
                                    } else {
                                        output.write(1);
                                    }
                                }
                            } catch (Exception e) {
                                LogUtils.logException(TAG, "error when protect socket", e);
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
                // after shutdown the same exception ends the loop. A failed rebind clears running
                // through abort.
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
            callback.onEvent(ServiceCodes.codeStart, null);
        }
    }

    private void bindSocket() {
        // A stale file at the path is removed first, because binding a filesystem socket to an
        // existing path fails.
        protectFile.delete();
        LocalSocket socket = null;
        try {
            socket = new LocalSocket();
            LocalSocketAddress address = new LocalSocketAddress(protectFile.getAbsolutePath(),
                    LocalSocketAddress.Namespace.FILESYSTEM);
            socket.bind(address);

            serverSocket = new LocalServerSocket(socket.getFileDescriptor());
        } catch (Exception e) {
            LogUtils.logException(TAG, "unable to bind", e);
            e.printStackTrace();
            // On failure serverSocket stays null and running becomes false, so the accept loop
            // does not run.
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
            serverSocket = null;
        }
    }

}
