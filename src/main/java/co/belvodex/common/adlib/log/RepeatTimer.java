/*
 * Each run of the posted runnable adds interval to its own elapsed count. It finishes once elapsed
 * reaches total, and otherwise reports the time left and posts itself again. The AdBean listener
 * is never used here; it is only passed on to the TickListener.
 */
package co.belvodex.common.adlib.log;

import android.os.Handler;
import android.os.Looper;

import co.belvodex.common.adlib.bean.AdBean;

/**
 * Calls onTick every interval on the main thread until setRunning(false), or onFinish once the
 * total time is up. A timer stopped with setRunning(false) does not call onFinish.
 */
public class RepeatTimer {
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Volatile so that a setRunning call from another thread is seen by the next run.
     */
    private volatile boolean running;

    public void start(final int total, final int interval, final TickListener tickListener,
                      final AdBean.AdEventListener listener) {
        running = true;
        handler.postDelayed(new Runnable() {
            private int elapsed;

            @Override
            public void run() {
                if (!running) {
                    return;
                }
                elapsed += interval;
                // Example: total 3000 and interval 1000 give onTick(2000), then onTick(1000), then
                // onFinish on the third run; no tick with 0 left is sent.
                if (elapsed >= total) {
                    running = false;
                    tickListener.onFinish(listener);
                    return;
                }
                tickListener.onTick(total - elapsed, listener, RepeatTimer.this);
                // Checked again because onTick may call setRunning(false) on the timer it is
                // given.
                if (running) {
                    handler.postDelayed(this, interval);
                }
            }
        }, interval);
    }

    public void setRunning(boolean running) {
        this.running = running;
    }

    public interface TickListener {
        /**
         * @param millisUntilFinished time left until onFinish
         */
        void onTick(int millisUntilFinished, AdBean.AdEventListener listener, RepeatTimer timer);

        void onFinish(AdBean.AdEventListener listener);
    }
}
