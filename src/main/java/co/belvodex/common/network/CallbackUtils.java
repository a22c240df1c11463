/*
 * Keeps a state for each callback in a weak map: absent, then STARTED, then FINISHED, and it only
 * ever moves forward. notifyRetry and notifyResult both go through advance and call the callback
 * only when advance moves the state. For example, retry, retry, failure, success gives onStart
 * once and then onFailure only. A result with no retry before it jumps straight to FINISHED, so
 * onStart is never called.
 */
package co.belvodex.common.network;

import co.belvodex.common.callback.LoadCallback;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Hands retries and results to a {@link LoadCallback}. A callback gets onStart at most once and
 * one result at most, however many retries or parallel requests report to it.
 */
public class CallbackUtils {

    private static final int STARTED = 1;
    private static final int FINISHED = 2;

    /**
     * Weak keys let a callback drop out once nothing else holds it. A finished callback that is
     * kept alive and reused gets no further calls.
     */
    private static final Map<LoadCallback, Integer> states = new WeakHashMap<>();

    public static void notifyRetry(LoadCallback callback) {
        if (callback != null && advance(callback, STARTED)) {
            callback.onStart();
        }
    }

    public static void notifyResult(LoadCallback callback, boolean success) {
        if (callback == null || !advance(callback, FINISHED)) {
            return;
        }
        if (success) {
            callback.onSuccess();
        } else {
            callback.onFailure();
        }
    }

    /**
     * Moves the callback on to the given state; false if it is already there or further.
     */
    private static synchronized boolean advance(LoadCallback callback, int state) {
        // The class lock makes the read and the put one step, so two threads cannot both see the
        // old state and both deliver.
        Integer current = states.get(callback);
        if (current != null && current >= state) {
            return false;
        }
        states.put(callback, state);
        return true;
    }
}
