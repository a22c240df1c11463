/*
 * One Runnable reposts itself through a main-looper Handler while running is true. start and stop
 * bracket each run with onStart and onFinish. seconds counts ticks since the last start.
 */
package co.belvodex.common.timer;

import android.os.Handler;
import android.os.Looper;

/**
 * Ticks once a second on the main thread from start() until stop(). Starting a running timer
 * stops it first, so it starts over from 0.
 */
public class CountdownTimer {
    private static final long TICK_MS = 1000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private TimerCallback callback;
    private boolean running;
    private int seconds;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // Guards against a tick that runs after stop; stop also removes pending ticks.
            if (!running) {
                return;
            }
            // The first onTick gets 1, about one second after start.
            seconds++;
            if (callback != null) {
                callback.onTick(seconds);
            }
            // Checked again because onTick may call stop(); without this the timer would repost
            // itself after stopping.
            if (running) {
                handler.postDelayed(this, TICK_MS);
            }
        }
    };

    public void setCallback(TimerCallback callback) {
        this.callback = callback;
    }

    public void start() {
        // For a running timer, onFinish of the old run comes before onStart of the new one.
        stop();
        running = true;
        seconds = 0;
        if (callback != null) {
            callback.onStart();
        }
        // onStart may already have stopped the timer.
        if (running) {
            handler.postDelayed(tick, TICK_MS);
        }
    }

    public void stop() {
        // Stopping an idle timer does nothing and calls no onFinish, so each onFinish pairs with
        // an earlier start.
        if (!running) {
            return;
        }
        running = false;
        handler.removeCallbacks(tick);
        if (callback != null) {
            callback.onFinish();
        }
    }
}
