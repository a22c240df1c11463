/*
 * Binds to the core service and, in the connect callback, reads the service's connection state.
 * Unless isChangingState reports true for that state, it starts the server selector screen from
 * the given activity. A null activity, manager, service or state, or a RemoteException, ends the
 * check without navigation.
 */
package co.belvodex.launch;

import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;

import co.belvodex.activity.BaseActivity;
import co.belvodex.core.AIDLCoreService;
import co.belvodex.core.CoreServiceManager;
import co.belvodex.core.bean.CoreServiceState;
import co.belvodex.core.constants.ConnectionStates;
import co.belvodex.vpn.VPNServerSelectorActivity;

import com.ccdmobile.ccdbase.util.ActivityUtils;

public class VpnGuard {

  /**
   * Check the core service state. If the state check fails, switch to {@link VPNServerSelectorActivity}.
   * @param activity Base activity of current activity.
   */
  public static void checkVpnConnection(final BaseActivity activity) {
    if (activity == null) {
      return;
    }

    // The application context goes to the manager and the state check; the activity is still
    // captured by the listener so it can start the next screen.
    final Context context = activity.getApplicationContext();
    CoreServiceManager coreServiceManager = CoreServiceManager.getInstance(context);
    if (coreServiceManager == null) {
      return;
    }

    coreServiceManager.connect(new CoreServiceManager.ConnectListener() {
      @Override
      public void onConnected(AIDLCoreService service) {
        if (service == null) {
          return;
        }

        // getState is a cross-process AIDL call that can throw RemoteException; this prints the
        // stack trace and skips navigation.
        try {
          CoreServiceState serviceState = service.getState();
          if (serviceState == null) {
            return;
          }

          int connectState = serviceState.getState();
          if (!ConnectionStates.isChangingState(context, connectState, true)) {
            Intent intent = new Intent(activity, VPNServerSelectorActivity.class);
            ActivityUtils.startActivity(activity, intent);
          }
        } catch (RemoteException e) {
          e.printStackTrace();
        }
      }
    });
  }
}
