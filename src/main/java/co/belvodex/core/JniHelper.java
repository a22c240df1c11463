/*
 * Low-level helpers for the proxy process and raw descriptors: closing an fd by adopting it,
 * signalling a process by its pid, and polling for exit against a deadline.
 */
package co.belvodex.core;

import android.os.ParcelFileDescriptor;
import android.os.SystemClock;

import java.io.IOException;
import java.lang.reflect.Field;

/**
 * Descriptor and process helpers, on Android APIs.
 */
public class JniHelper {

    private static final int SIGTERM = 15;

    /**
     * Closes a raw file descriptor owned by this process.
     */
    public static void close(int fd) throws IOException {
        // adoptFd takes ownership, so fd must not be closed or used anywhere else afterwards.
        ParcelFileDescriptor.adoptFd(fd).close();
    }

    /**
     * Sends SIGTERM to the process. Below API 24 java.lang.Process has no pid getter, so the pid
     * field of its implementation is read.
     */
    public static void sigtermCompat(Process process) throws Exception {
        // Throws NoSuchFieldException if the Process implementation has no pid field, and callers
        // receive it as Exception.
        Field field = process.getClass().getDeclaredField("pid");
        field.setAccessible(true);
        android.os.Process.sendSignal(field.getInt(process), SIGTERM);
    }

    /**
     * Waits up to timeoutMillis for the process to exit.
     */
    public static void waitForCompat(Process process, long timeoutMillis) throws InterruptedException {
        final long deadline = SystemClock.elapsedRealtime() + timeoutMillis;
        while (true) {
            try {
                // exitValue throws IllegalThreadStateException while the process is running, so
                // returning here means it has exited.
                process.exitValue();
                return;
            } catch (IllegalThreadStateException e) {
                // still running
            }
            if (SystemClock.elapsedRealtime() >= deadline) {
                // Returns quietly on timeout, so the caller cannot tell a timeout from an exit.
                return;
            }
            // Polls every 10 ms. elapsedRealtime is used so that wall-clock changes do not move
            // the deadline.
            Thread.sleep(10);
        }
    }
}
