/*
 * Lets a CountdownTimer report its start, each tick with the elapsed seconds, and its finish to
 * the code that uses it.
 */
package co.belvodex.common.timer;

/**
 * Callback of a {@link CountdownTimer}, called on the main thread.
 */
public interface TimerCallback {
    void onStart();

    /**
     * @param currentTime seconds since the timer started
     */
    void onTick(int currentTime);

    /**
     * Called once when the timer is stopped.
     */
    void onFinish();
}
