/*
 * Writes one info line per transition, such as "state changed to 2, code 0"; the numbers pass
 * through uninterpreted.
 */
package co.belvodex.common.stats.state;

import com.ccdmobile.ccdbase.utils.LogUtils;

/**
 * Reports the core service's state transitions (to the log).
 */
public class StateReporter {
    private static final String TAG = "StateReporter";

    public static void onStateChanged(int state, int code) {
        LogUtils.logInfo(TAG, "state changed to " + state + ", code " + code);
    }
}
