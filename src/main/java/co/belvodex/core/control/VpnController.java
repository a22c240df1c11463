/*
 * Starts and stops the VPN by sending intents to CoreService. startVpn checks the network, binds
 * through CoreServiceManager, and reads the service state only once bound; it sends the start
 * intent with the server list only when the state is settled and servers exist. stopVpn sends the
 * stop intent with no state or network check.
 */
package co.belvodex.core.control;

import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;

import co.belvodex.common.core.ServerSelector;
import co.belvodex.common.core.bean.VPNServer;
import co.belvodex.core.CoreService;
import co.belvodex.core.AIDLCoreService;
import co.belvodex.core.CoreServiceManager;
import co.belvodex.core.bean.CoreServiceState;
import co.belvodex.core.constants.ConnectionStates;

import com.ccdmobile.ccdbase.utils.NetworkUtils;
import com.ccdmobile.ccdbase.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class VpnController {

    public static void startVpn(Context context) {
        if (context != null) {
            // The application context is what the callback below captures and uses for toasts, the
            // server list and the start intent.
            final Context appContext = context.getApplicationContext();
            if (!NetworkUtils.isAvailable(appContext)) {
                ToastUtils.show(appContext, "Network Unavailable");
                return;
            }
            final CoreServiceManager manager = CoreServiceManager.getInstance(appContext);
            if (manager != null) {
                manager.connect(new CoreServiceManager.ConnectListener() {
                    @Override
                    public void onConnected(AIDLCoreService service) {
                        if (service != null) {
                            CoreServiceState serviceState = null;
                            try {
                                // A RemoteException leaves serviceState null, and the start
                                // request is then dropped without any message.
                                serviceState = service.getState();
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                            if (serviceState != null) {
                                // Passing true makes isChangingState show its tip, so a connecting
                                // or disconnecting service both blocks the start and tells the
                                // user why.
                                final boolean changing = ConnectionStates.isChangingState(appContext,
                                        serviceState.getState(),
                                        true);
                                if (changing) {
                                    return;
                                }
                                List<VPNServer> serverList = ServerSelector.getServers(appContext);
                                if (serverList == null || serverList.size() == 0) {
                                    ToastUtils.show(appContext, "No servers available now");
                                    return;
                                } else {
                                    // The list is copied into an ArrayList because
                                    // putParcelableArrayListExtra accepts only that type.
                                    ArrayList<VPNServer> selectedServers = new ArrayList<>();
                                    selectedServers.addAll(serverList);
                                    final Intent connectIntent = new Intent(appContext, CoreService.class);
                                    // The method extra separates this start request from the stop
                                    // request sent by stopVpn under the same key.
                                    connectIntent.putExtra("extra_key_method", "extra_value_method_start");
                                    connectIntent.putParcelableArrayListExtra("extra_key_vpn_server_list", selectedServers);
                                    appContext.startService(connectIntent);
                                }
                            }
                        }
                    }
                });
            }
        }
    }

    public static void stopVpn(Context context) {
        if (context != null) {
            final Context appContext = context.getApplicationContext();
            final Intent disconnectIntent = new Intent(appContext, CoreService.class);
            // Nothing is checked before stopping, so a stop is sent even when the service is
            // already idle.
            disconnectIntent.putExtra("extra_key_method", "extra_value_method_stop");
            appContext.startService(disconnectIntent);
        }
    }
}
