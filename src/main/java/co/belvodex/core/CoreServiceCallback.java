/*
 * Defines a one-method binder interface that carries a status update (state, code, progress) from
 * one process to another. On the receiving side the stub gets raw transactions in onTransact,
 * checks the interface token and passes the three ints to the implementer's onStatsUpdate. Callers
 * use asInterface to get either the local stub object or a proxy that packs the ints into a parcel
 * and sends them one-way. The proxy and onTransact must agree on the descriptor, the transaction
 * code and the order in which the ints are written and read.
 */
package co.belvodex.core;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 进程间通信回调接口
 */
public interface CoreServiceCallback extends IInterface {

    /**
     * Implementations run on the receiving side; when the call comes through the proxy it is
     * one-way, so the caller does not wait for it and does not see exceptions the implementation
     * throws.
     */
    public abstract void onStatsUpdate(int state, int code, int progress)
            throws RemoteException;

    /**
     * 接口实现抽象类
     */
    public abstract static class CoreServiceCallbackStub extends Binder
            implements CoreServiceCallback {
        /**
         * This descriptor is separate from AIDLCoreService's, and both sides of this interface must
         * share it.
         */
        private static final String DESCRIPTOR = "co.belvodex.core.ICoreServiceCallback";
        /**
         * The only method's code; FIRST_CALL_TRANSACTION is the lowest code open to user methods,
         * and the proxy sends exactly this value for onTransact to match.
         */
        static final int TRANSACTION_onStatsUpdate = (IBinder.FIRST_CALL_TRANSACTION + 0);

        /**
         * Construct the stub at attach it to the interface.
         */
        public CoreServiceCallbackStub() {
            // Registering under DESCRIPTOR is what lets queryLocalInterface in asInterface hand
            // this same object back when the caller is in this process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an ICoreServiceCallback interface,
         * generating a proxy if needed.
         */
        public static CoreServiceCallback asInterface(
                android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // A non-null result means the binder is a stub living in this process, so calls go
            // straight to it without parceling; otherwise the binder is wrapped in a proxy.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof CoreServiceCallback))) {
                return ((CoreServiceCallback) iin);
            }
            return new CoreServiceCallbackProxy(
                    obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply,
                                  int flags) throws RemoteException {
            switch (code) {
                // The framework's request for the descriptor, answered so the other side can check
                // which interface it reached.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onStatsUpdate: {
                    // Must run before the ints are read, because the interface token is the first
                    // thing the proxy writes; enforceInterface throws SecurityException on a
                    // mismatch.
                    data.enforceInterface(DESCRIPTOR);
                    // Java evaluates arguments left to right, so the three reads map to state,
                    // code and progress in the order the proxy writes them.
                    this.onStatsUpdate(data.readInt(), data.readInt(),
                            data.readInt());
                    // No reply is written, since the proxy passes null for the reply parcel.
                    return true;
                }
            }
            // Any other code is left to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class CoreServiceCallbackProxy
                implements CoreServiceCallback {
            private IBinder mRemote;

            CoreServiceCallbackProxy(IBinder
                                                          remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            public java.lang.String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void onStatsUpdate(int state, int code, int progress)
                    throws RemoteException {
                // Taken from the parcel pool and given back in finally, even if transact throws.
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(state);
                    _data.writeInt(code);
                    _data.writeInt(progress);
                    // FLAG_ONEWAY makes transact return without waiting for the remote method,
                    // which is why no reply parcel is needed.
                    mRemote.transact(TRANSACTION_onStatsUpdate, _data, null,
                            IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }
        }
    }
}
