/*
 * Defines integer connection states 1 to 6 with predicates that test a state value, plus
 * isChangingState, which tells callers whether a state is settled and can show a toast for
 * in-progress or disconnecting states.
 */
package co.belvodex.core.constants;

import android.content.Context;

import co.belvodex.core.R;

import com.ccdmobile.ccdbase.utils.ToastUtils;

/**
 * Service Connection States
 */
public class ConnectionStates {
    public static final long invalidId = -1;

    public static final int stateIdle = 1;

    public static boolean isIdle(int state) {
        return state == stateIdle;
    }

    public static final int stateConnecting = 2;

    public static boolean isConnecting(int state) {
        return state == stateConnecting;
    }

    public static final int stateAuthenticating = 3;

    public static boolean isAuthenticating(int state) {
        return state == stateAuthenticating;
    }

    public static final int stateConnected = 4;

    public static boolean isConnected(int state) {
        return state == stateConnected;
    }

    public static final int stateDisconnecting = 5;

    public static boolean isDisconnecting(int state) {
        return state == stateDisconnecting;
    }

    public static final int stateFailed = 6;

    /**
     * Failed counts with idle here, so isChangingState treats both as settled.
     */
    public static boolean isIdleOrFailed(int state) {
        return state == stateIdle || state == stateFailed;
    }

    /**
     * In progress covers connecting and authenticating but not disconnecting, which gets its own
     * tip below.
     */
    public static boolean isInProgress(int state) {
        return state == stateConnecting || state == stateAuthenticating;
    }

    /**
     * Checks whether the connection is still changing its state, showing a
     * tip for connecting or disconnecting states if asked to.
     *
     * @param showTip whether to show a tip
     * @return false for connected, idle or failed states, true otherwise
     */
    public static boolean isChangingState(Context context, int state, boolean showTip) {
        // Starting from true means any value outside the six defined states, for example 0, counts
        // as changing; only 4, 1 and 6 turn it false.
        boolean changing = true;

        if (isConnected(state) || isIdleOrFailed(state)) {
            changing = false;
        }

        // Tips need a non-null context and showTip set; the returned value depends on neither.
        if (context != null && isInProgress(state) && showTip) {
            ToastUtils.show(context, context.getString(R.string.core_service_connection_tips_still_connecting));
        }

        if (context != null && isDisconnecting(state) && showTip) {
            ToastUtils.show(context, context.getString(R.string.core_service_connection_tips_still_disconnecting));
        }

        return changing;
    }
}
