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
            notifyCallbacks(callback);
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

    public synchronized void updateState(int currentState, int code, int progress) {
        int lastState = state.getState();
        // Applied on a state change, and always while the last state is stateConnecting.
        if (lastState != currentState || lastState == ConnectionStates.stateConnecting) {
            if (ConnectionStates.isConnected(currentState)) {
                // Reset on every applied update with a connected state, including a repeat let
                // through by the stateConnecting rule. The duration then restarts from zero.
                stateSince = SystemClock.elapsedRealtime();
            }
            // A new object per update, so a broadcast that is still reading the last one sees it
            // whole.
            CoreServiceState next = new CoreServiceState();
            next.setState(currentState);
            next.setCode(code);
            next.setProgress(progress);
            state = next;
            if (lastState != currentState) {
                // Only real transitions are reported. Callbacks and the view model also receive
                // repeats.
                StateReporter.onStateChanged(currentState, code);
            }
            notifyCallbacks(null);
            viewModel.postState(state);
        }
    }

    private void notifyCallbacks(final CoreServiceCallback newCallback) {
        ThreadUtils.execute(new Runnable() {

            @Override
            public void run() {
                // Every beginBroadcast needs its finishBroadcast.
                int n = callbacks.beginBroadcast();
                if (newCallback != null) {
                    try {
                        // Only the new registrant is notified. The list is ordered by binder, not by
                        // registration, so it is not picked by index.
                        // Reads the volatile field once, so all three values come from one object.
                        CoreServiceState csStates = state;
                        newCallback.onStatsUpdate(csStates.getState(), csStates.getCode(), csStates.getProgress());
                    } catch (Exception e) {
                        LogUtils.logError(TAG, "call remote callback list occurs remote exception");
                        e.printStackTrace();
                    }
                } else {
                    for (int i = 0; i < n; i++) {
                        try {
                            CoreServiceCallback callback = callbacks.getBroadcastItem(i);
                            if (callback != null) {
                                CoreServiceState csStates = state;
                                callback.onStatsUpdate(csStates.getState(), csStates.getCode(),
                                        csStates.getProgress());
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
