/*
 * Runs an external command in the app's files directory and restarts it each time it exits, until
 * stop is called or a run lasts under one second. start spawns a guard thread and blocks on a
 * one-permit semaphore until that thread has launched the first process or failed, so a launch
 * IOException is rethrown in the caller's thread. The volatile fields carry the process, the stop
 * flag and the error between the caller and the guard thread. stop sets the flag, interrupts the
 * guard thread, destroys the process and joins.
 */
package co.belvodex.core.base;

import android.content.Context;
import android.os.Build;
import android.os.SystemClock;

import co.belvodex.core.JniHelper;
import co.belvodex.core.ProgressListener;
import co.belvodex.core.constants.ServiceCodes;

import com.ccdmobile.ccdbase.utils.LogUtils;

import java.io.IOException;
import java.util.concurrent.Semaphore;

public class ProcessGuard {
    private Context appContext = null;
    private String[] commandArgs = null;
    private volatile Thread guardThread = null;
    private volatile Process process = null;
    private volatile boolean stopRequested = false;
    private volatile IOException lastIoException = null;
    public final static String logTag = "GuardedProcess";

    public ProcessGuard(Context context, String[] args) {
        super();
        this.appContext = context.getApplicationContext();
        this.commandArgs = args;
    }

    public ProcessGuard start(final ProgressListener progressListener) throws IOException {
        // The permit is taken here so the second acquire below blocks until the guard thread
        // releases after launching a process or exiting.
        final Semaphore semaphore = new Semaphore(1);
        try {
            semaphore.acquire();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        lastIoException = null;
        this.guardThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    while (!stopRequested) {
                        LogUtils.info(logTag, "start process");
                        final long startTime = SystemClock.elapsedRealtime();
                        // Standard error is merged into standard output, so the process's messages
                        // reach the InputStreamLogger.
                        process = new ProcessBuilder(commandArgs).redirectErrorStream(true).directory(appContext.getFilesDir()).start();
                        new InputStreamLogger(process.getInputStream(), logTag).start();
                        new ErrorStreamLogger(process.getErrorStream(), logTag).start();
                        semaphore.release();
                        process.waitFor();
                        synchronized (this) {
                            final long runTimeMillis = SystemClock.elapsedRealtime() - startTime;
                            // A run shorter than one second ends the loop instead of restarting,
                            // so a command that fails at once is started only once and reports
                            // codeProcessFailed.
                            if (runTimeMillis < 1000) {
                                LogUtils.info(logTag, "process exit too fast, stop guarded thread");
                                stopRequested = true;
                                if (progressListener != null) {
                                    progressListener.onEvent(ServiceCodes.codeProcessFailed, null);
                                }
                            }
                        }
                    }
                } catch (InterruptedException e) {
                    // The interrupt comes from stop() while waitFor blocks, and the process is
                    // destroyed here before the thread ends.
                    e.printStackTrace();
                    LogUtils.info(logTag, "thread interrupt, destroy process");
                    destroyProcess();
                } catch (IOException e) {
                    e.printStackTrace();
                    LogUtils.error(logTag, "thread io exception");
                    // Stored so start() can rethrow it once the finally block releases the
                    // semaphore.
                    lastIoException = e;
                } finally {
                    semaphore.release();
                }
            }
        });
        this.guardThread.start();
        try {
            semaphore.acquire();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // This is set when launching the first process failed, because the finally release comes
        // only after the catch has stored the exception.
        if (lastIoException != null) {
            throw lastIoException;
        }
        return this;
    }

    public void stop() {
        // Setting the flag first keeps the guard loop from launching another process after the
        // current one ends.
        stopRequested = true;
        if (guardThread != null) {
            guardThread.interrupt();
        }
        destroyProcess();
        try {
            if (guardThread != null) {
                // join waits until the guard thread has run its catch and finally blocks.
                guardThread.join();
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    private void destroyProcess() {
        if (process != null) {
            if (Build.VERSION.SDK_INT < 24) {
                try {
                    // below API 24, send SIGTERM and wait briefly before destroying
                    JniHelper.sigtermCompat(process);
                    JniHelper.waitForCompat(process, 500);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            process.destroy();
        }
    }
}
