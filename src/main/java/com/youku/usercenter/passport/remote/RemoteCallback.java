/*
 * Binder interface for a one-method result callback carrying an int code and a message string.
 * RemoteCallbackStub receives onResult transactions. Through asInterface, it also turns a binder
 * read from a parcel into something callable: the local object when queryLocalInterface finds one,
 * otherwise a proxy that marshals each call into a transaction.
 */
package com.youku.usercenter.passport.remote;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface RemoteCallback extends IInterface {
    abstract class RemoteCallbackStub extends Binder implements RemoteCallback {
        /**
         * A null binder gives null. When queryLocalInterface finds a RemoteCallback registered
         * under this descriptor in the same process, that object is used directly and no
         * parcelling happens.
         */
        public static RemoteCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            } else {
                IInterface iInterface = binder.queryLocalInterface("com.youku.usercenter.passport.remote.ICallback");
                if (iInterface != null && iInterface instanceof RemoteCallback) {
                    return (RemoteCallback) iInterface;
                }
            }

            return new RemoteCallbackProxy(binder);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString("com.youku.usercenter.passport.remote.ICallback");
                    return true;
                case TRANSACTION_onResult:
                    data.enforceInterface("com.youku.usercenter.passport.remote.ICallback");
                    // The code int is read before the message string, matching the proxy's write
                    // order.
                    onResult(data.readInt(), data.readString());
                    reply.writeNoException();
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        // Client-side proxy that forwards results to a remote binder
        private static class RemoteCallbackProxy implements RemoteCallback {
            private IBinder remote;

            RemoteCallbackProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onResult(int code, String msg) throws RemoteException {
                // Both parcels come from the shared pool and are recycled in the finally block, so
                // they are returned even when transact or readException throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.youku.usercenter.passport.remote.ICallback");
                    data.writeInt(code);
                    data.writeString(msg);
                    // Flags of 0 make this a blocking two-way call; readException then rethrows
                    // any exception the receiver reported.
                    remote.transact(TRANSACTION_onResult, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }

        /**
         * Must be the same on both sides: the proxy sends this code, and the stub's switch expects
         * it.
         */
        static final int TRANSACTION_onResult = IBinder.FIRST_CALL_TRANSACTION + 0;
    }

    void onResult(int code, String msg) throws RemoteException;
}
