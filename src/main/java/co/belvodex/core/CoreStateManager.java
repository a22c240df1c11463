package co.belvodex.core;

import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.os.SystemClock;

import co.belvodex.common.stats.state.StateReporter;
import co.belvodex.core.bean.CoreServiceState;
import co.belvodex.core.constants.ConnectionStates;
import co.belvodex.core.mvvm.viewmodel.CoreServiceViewModel;

import com.ccdmobile.ccdbase.utils.LogUtils;
import com.ccdmobile.ccdbase.utils.ThreadUtils;

/**
 * Holds the current state, the time a connected state was last applied, and the remote callbacks.
 * Public methods synchronize on this instance.
 */
public class CoreStateManager {

    private static final String TAG = "StateLogic";

    private volatile CoreServiceState state = null;
    private volatile long stateSince = 0;

    private CoreServiceViewModel viewModel = null;
    private RemoteCallbackList<CoreServiceCallback> callbacks = new RemoteCallbackList<>();

    public CoreStateManager(CoreService service) {
        state = new CoreServiceState();
        viewModel = service.getViewModel();
    }

    public synchronized void registerCallback(CoreServiceCallback callback) {
        if (callback != null) {
            callbacks.register(callback);
            // A new registrant gets the current state straight away through the single-item path.
            notifyCallbacks(true);
        }
    }

    public synchronized void unregisterCallback(CoreServiceCallback callback) {
        if (callback != null) {
            callbacks.unregister(callback);
        }
    }

    public synchronized CoreServiceState getState() {
        return state;
    }

    public synchronized long getConnectedDuration() {
        if (!ConnectionStates.isConnected(state.getState())) {
            // -1 means not connected. Any other value is milliseconds since stateSince.
            return -1;
        }
        // elapsedRealtime keeps counting through deep sleep and ignores wall-clock changes.
        return SystemClock.elapsedRealtime() - stateSince;
    }

    public synchronized void updateState(int currentState, int networkType, int reserved) {
        int lastState = state.getState();
        // Applied on a state change, and always while the last state is 2.
        if (lastState != currentState || lastState == 2) {
            if (ConnectionStates.isConnected(currentState)) {
                // Reset on every applied update with a connected state, including a repeat let
                // through by the lastState == 2 rule. The duration then restarts from zero.
                stateSince = SystemClock.elapsedRealtime();
            }
            state.setState(currentState);
            state.setNetworkType(networkType);
            state.setReserved(reserved);
            if (lastState != currentState) {
                // Only real transitions are reported. Callbacks and the view model also receive
                // repeats.
                StateReporter.onStateChanged(currentState, networkType);
            }
            notifyCallbacks(false);
            viewModel.postState(state);
        }
    }

    private void notifyCallbacks(final boolean instantly) {
        ThreadUtils.execute(new Runnable() {

            @Override
            public void run() {
                // Every beginBroadcast needs its finishBroadcast. The null branch below finishes
                // before re-queuing a full broadcast.
                int n = callbacks.beginBroadcast();
                if (instantly) {
                    try {
                        // Only the item at n - 1 is notified. With n == 0 the index is -1, and the
                        // resulting exception is caught below.
                        CoreServiceCallback desc = callbacks.getBroadcastItem(n - 1);
                        if (desc == null) {
                            callbacks.finishBroadcast();
                            notifyCallbacks(false);
                            return;
                        }
                        // Reads the volatile field once, so all three values come from one object.
                        CoreServiceState csStates = state;
                        desc.onStatsUpdate(csStates.getState(), csStates.getNetworkType(), csStates.getReserved());
                    } catch (Exception e) {
                        LogUtils.logError(TAG, "call remote callback list occurs remote exception");
                        e.printStackTrace();
                    }
                } else {
                    for (int i = 0; i < n; i++) {
                        try {
                            CoreServiceCallback desc = callbacks.getBroadcastItem(i);
                            if (desc != null) {
                                CoreServiceState csStates = state;
                                desc.onStatsUpdate(csStates.getState(), csStates.getNetworkType(),
                                        csStates.getReserved());
                            }
                        } catch (RemoteException e) {
                            LogUtils.logError(TAG, "call remote callback list occurs remote exception");
                            e.printStackTrace();
                            // A failing callback is skipped so the rest still get the update.
                            continue;
                        }
                    }
                }
                callbacks.finishBroadcast();
            }

        });
    }

}
