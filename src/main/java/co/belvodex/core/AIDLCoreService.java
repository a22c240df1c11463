/*
 * Defines the binder interface between the app and the core service and both ends of it. The stub
 * runs in the service, checks each call's interface token, decodes the arguments and dispatches
 * them to the abstract methods. The proxy runs in the caller and packs the arguments the same way.
 * asInterface chooses between the two. Callback registration is one-way with no reply. The two
 * getters are synchronous, and each reply holds an exception header, then a presence flag, then
 * the parcelled object. The descriptor and the transaction codes are the contract that both
 * processes share.
 */
package co.belvodex.core;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import co.belvodex.common.core.bean.VPNServer;
import co.belvodex.core.bean.CoreServiceState;

/**
 * 进程间通信接口
 */
public interface AIDLCoreService extends IInterface {

    /**
     * Sent one-way through the proxy, so a remote caller returns at once and never sees an
     * exception thrown by the implementation.
     */
    public abstract void registerCallback(CoreServiceCallback cb) throws RemoteException;

    /**
     * Also one-way, so the caller returns before the service has processed the removal.
     */
    public abstract void unregisterCallback(CoreServiceCallback cb) throws RemoteException;

    /**
     * 获取服务状态
     */
    public abstract CoreServiceState getState() throws RemoteException;

    /**
     * 当前连接的服务器
     */
    public abstract VPNServer getServer() throws RemoteException;

    /**
     * 接口实现抽象类
     */
    public abstract static class CoreServiceStub extends Binder implements
            AIDLCoreService {
        /**
         * Both sides must use the same descriptor: proxies write it as the interface token and
         * onTransact enforces it, so a mismatch fails every call.
         */
        private static final java.lang.String DESCRIPTOR = "co.belvodex.core.ICoreService";
        /**
         * Codes are positional from FIRST_CALL_TRANSACTION. Both processes must agree on them, so
         * reordering or inserting one changes the protocol.
         */
        static final int TRANSACTION_registerCallback = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_unregisterCallback = (IBinder.FIRST_CALL_TRANSACTION + 1);
        /**
         * getState and getServer are the only codes that fill a reply parcel.
         */
        static final int TRANSACTION_getState = (IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_getServer = (IBinder.FIRST_CALL_TRANSACTION + 3);

        /**
         * Construct the stub at attach it to the interface.
         */
        public CoreServiceStub() {
            // Registering this object lets queryLocalInterface find it, so callers in the same
            // process get the stub itself instead of a proxy.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an AIDLCoreService interface, generating a
         * proxy if needed.
         */
        public static AIDLCoreService asInterface(android.os.IBinder obj) {
            // A null binder gives a null interface rather than a proxy.
            if ((obj == null)) {
                return null;
            }
            // A same-process caller gets the local object and its calls skip parceling.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // A local object registered under this descriptor that does not implement this
            // interface falls through to a proxy.
            if (((iin != null) && (iin instanceof AIDLCoreService))) {
                return ((AIDLCoreService) iin);
            }
            // Otherwise the binder belongs to another process, and a new proxy wraps it on every
            // call to asInterface.
            return new CoreServiceProxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            // The stub object is itself the Binder, so passing it to another process sends this
            // object.
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            // For calls from another process this runs on a binder thread, not the main thread.
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    // The descriptor query is answered without checking a token.
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_registerCallback: {
                    // Throws SecurityException if the token the caller wrote differs from
                    // DESCRIPTOR.
                    data.enforceInterface(DESCRIPTOR);
                    // No reply is written because the proxy sends this one-way. A null binder from
                    // the caller arrives here as a null callback.
                    this.registerCallback(CoreServiceCallback.CoreServiceCallbackStub.asInterface(data.readStrongBinder()));
                    return true;
                }
                case TRANSACTION_unregisterCallback: {
                    data.enforceInterface(DESCRIPTOR);
                    // Decoded the same way as register, and no reply is written.
                    this.unregisterCallback(CoreServiceCallback.CoreServiceCallbackStub.asInterface(data.readStrongBinder()));
                    return true;
                }
                case TRANSACTION_getState: {
                    data.enforceInterface(DESCRIPTOR);
                    // If this throws, the header and payload below are never written.
                    CoreServiceState temp = this.getState();
                    // This must come before the payload because the proxy calls readException
                    // before reading anything else.
                    reply.writeNoException();
                    if ((temp != null)) {
                        // The leading int is a presence flag: 1 means a parcelled object follows,
                        // 0 means null. The proxy reads them in the same order.
                        reply.writeInt(1);
                        // CoreServiceState.writeToParcel ignores the flags and writes state, code
                        // and progress as three ints.
                        temp.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_getServer: {
                    data.enforceInterface(DESCRIPTOR);
                    // Same reply layout as getState: no exception, the presence flag, then the
                    // VPNServer's own fields.
                    VPNServer temp = this.getServer();
                    reply.writeNoException();
                    if ((temp != null)) {
                        reply.writeInt(1);
                        temp.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
            }
            // Unknown codes fall back to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Caller-side wrapper for a remote service. Each method packs its arguments into a Parcel
         * and transacts with the code the stub expects. The getters then unpack the reply in the
         * order onTransact wrote it.
         */
        private static class CoreServiceProxy implements AIDLCoreService {
            /**
             * Never null, because asInterface returns before building a proxy when the binder is
             * null.
             */
            private IBinder mRemote;

            CoreServiceProxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                // Returns the remote binder rather than this wrapper, so re-sending the interface
                // passes the service's own object.
                return mRemote;
            }

            public java.lang.String getInterfaceDescriptor() {
                // Not part of the interface. Reports the same descriptor that the stub enforces.
                return DESCRIPTOR;
            }

            @Override
            public void registerCallback(CoreServiceCallback cb) throws RemoteException {
                // Only a request parcel is needed, because a one-way call gets no reply.
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    // Must be written first, because onTransact calls enforceInterface before it
                    // reads the binder.
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // A null callback travels as a null binder.
                    _data.writeStrongBinder((((cb != null)) ? (cb.asBinder()) : (null)));
                    // With FLAG_ONEWAY and no reply parcel, this returns without waiting for the
                    // service.
                    mRemote.transact(TRANSACTION_registerCallback, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    // Recycling in finally returns the parcel to the pool even when transact
                    // throws.
                    _data.recycle();
                }
            }

            @Override
            public void unregisterCallback(CoreServiceCallback cb) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder((((cb != null)) ? (cb.asBinder()) : (null)));
                    // Same one-way shape as registerCallback, with its own transaction code.
                    mRemote.transact(TRANSACTION_unregisterCallback, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public CoreServiceState getState() throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                // A reply parcel is needed because this call is synchronous and returns data.
                android.os.Parcel _reply = android.os.Parcel.obtain();
                CoreServiceState _result = null;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // This is a synchronous call that blocks until the service replies.
                    mRemote.transact(TRANSACTION_getState, _data, _reply, 0);
                    // This rethrows any exception the service wrote, before the presence flag is
                    // read.
                    _reply.readException();
                    // Reads the presence flag that onTransact wrote: nonzero means a
                    // CoreServiceState follows, and zero gives null.
                    if ((0 != _reply.readInt())) {
                        // Reads state, code and progress in the order writeToParcel wrote them.
                        _result = CoreServiceState.CREATOR.createFromParcel(_reply);
                    } else {
                        _result = null;
                    }
                } finally {
                    // Both parcels go back to the pool, including when transact or readException
                    // throws.
                    _reply.recycle();
                    _data.recycle();
                }
                // Null when the service reported no state.
                return _result;
            }

            @Override
            public co.belvodex.common.core.bean.VPNServer getServer() throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                co.belvodex.common.core.bean.VPNServer _result = null;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Blocks the calling thread until the service's getServer returns.
                    mRemote.transact(TRANSACTION_getServer, _data, _reply, 0);
                    _reply.readException();
                    if ((0 != _reply.readInt())) {
                        // VPNServer.CREATOR must read exactly what VPNServer.writeToParcel wrote
                        // in the service process.
                        _result = co.belvodex.common.core.bean.VPNServer.CREATOR.createFromParcel(_reply);
                    } else {
                        _result = null;
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                // Null when the service has no server.
                return _result;
            }
        }
    }
}
