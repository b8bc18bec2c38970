/*
 * Defines a one-method Binder interface that delivers an array of invalidated table names, with a
 * stub for the receiving side and a proxy for the sending side. A receiver subclasses CallbackStub
 * and implements onInvalidated. asInterface turns an IBinder into either that local object or a
 * CallbackProxy. The proxy writes the interface token and the string array into a Parcel and sends
 * transaction code 1 one-way. The stub's onTransact checks the token, reads the array back in the
 * same order and calls onInvalidated.
 */
package app.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface MultiInstanceInvalidationCallback extends IInterface {
    void onInvalidated(final String[] tables) throws RemoteException;

    public static abstract class CallbackStub extends Binder implements MultiInstanceInvalidationCallback {

        public CallbackStub() {
            attachInterface(this, "androidx.room.IMultiInstanceInvalidationCallback");
        }

        /**
         * Returns null for a null binder. A binder that holds a matching local interface yields
         * that object directly; any other binder is wrapped in a proxy that marshals each call.
         */
        public static MultiInstanceInvalidationCallback asInterface(final IBinder obj) {
            if (obj == null) {
                return null;
            }
            final IInterface queryLocalInterface = obj.queryLocalInterface("androidx.room.IMultiInstanceInvalidationCallback");
            if (queryLocalInterface != null && queryLocalInterface instanceof MultiInstanceInvalidationCallback) {
                return (MultiInstanceInvalidationCallback)queryLocalInterface;
            }
            return new CallbackProxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(final int code, final Parcel data, final Parcel reply, final int flags) throws RemoteException {
            // Only user call codes carry the interface token, so system codes such as
            // INTERFACE_TRANSACTION skip the check. A mismatched token makes enforceInterface
            // throw before any argument is read.
            if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
                data.enforceInterface("androidx.room.IMultiInstanceInvalidationCallback");
            }
            if (code != IBinder.INTERFACE_TRANSACTION) {
                if (code != 1) {
                    return super.onTransact(code, data, reply, flags);
                }
                onInvalidated(data.createStringArray());
                return true;
            }
            reply.writeString("androidx.room.IMultiInstanceInvalidationCallback");
            return true;
        }

        private static class CallbackProxy implements MultiInstanceInvalidationCallback {
            private IBinder remote;

            CallbackProxy(final IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onInvalidated(final String[] tables) throws RemoteException {
                final Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken("androidx.room.IMultiInstanceInvalidationCallback");
                    data.writeStringArray(tables);
                    // FLAG_ONEWAY with no reply Parcel means this call returns without waiting for
                    // the receiver to run onInvalidated, and the caller learns nothing of its
                    // outcome.
                    remote.transact(1, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }
        }
    }
}
