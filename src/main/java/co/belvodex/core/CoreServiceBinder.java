/*
 * Exposes a CoreService over AIDL. The stub returned by getBinder forwards each of its four calls
 * (callback registration, callback removal, state query and server query) straight to the service
 * given to the constructor.
 */
package co.belvodex.core;

import android.os.RemoteException;

import co.belvodex.common.core.bean.VPNServer;
import co.belvodex.core.bean.CoreServiceState;

public class CoreServiceBinder {

    private CoreService service = null;
    /**
     * Built during field initialization, before the constructor assigns service. Its methods read
     * the field only when a remote call arrives, and by then the constructor has set it.
     */
    private AIDLCoreService.CoreServiceStub binder = new AIDLCoreService.CoreServiceStub() {

        @Override
        public void registerCallback(CoreServiceCallback callback) throws RemoteException {
            service.registerCallback(callback);
        }

        @Override
        public void unregisterCallback(CoreServiceCallback callback) throws RemoteException {
            service.unregisterCallback(callback);
        }

        @Override
        public CoreServiceState getState() throws RemoteException {
            return service.getState();
        }

        @Override
        public VPNServer getServer() throws RemoteException {
            return service.getServer();
        }

    };

    public CoreServiceBinder(CoreService service) {
        this.service = service;
    }

    public AIDLCoreService.CoreServiceStub getBinder() {
        return binder;
    }

}
