/*
 * Defines a Binder interface through which a client registers a callback under a name and gets an
 * integer client id, unregisters with that callback and id, and broadcasts table invalidations
 * tagged with its id. ServiceStub is the receiving side: onTransact maps code 1 to register, 2 to
 * unregister and 3 to broadcastInvalidation, turning each incoming binder back into a callback
 * through CallbackStub.asInterface. ServiceProxy is the sending side and writes the same token and
 * arguments in the order onTransact reads them, so both sides must change together. Register and
 * unregister wait for a reply, while broadcast is sent one-way.
 */
package app.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface MultiInstanceInvalidationService extends IInterface {
    void broadcastInvalidation(final int clientId, final String[] tables) throws RemoteException;

    int register(final MultiInstanceInvalidationCallback callback, final String name) throws RemoteException;

    void unregister(final MultiInstanceInvalidationCallback callback, final int clientId);

    public static abstract class ServiceStub extends Binder implements MultiInstanceInvalidationService {

        public ServiceStub() {
            attachInterface(this, "androidx.room.IMultiInstanceInvalidationService");
        }

        public static MultiInstanceInvalidationService asInterface(final IBinder obj) {
            if (obj == null) {
                return null;
            }
            // A binder that holds a matching local interface returns that object, so calls skip
            // marshalling; any other binder is wrapped in a ServiceProxy.
            final IInterface queryLocalInterface = obj.queryLocalInterface("androidx.room.IMultiInstanceInvalidationService");
            if (queryLocalInterface != null && queryLocalInterface instanceof MultiInstanceInvalidationService) {
                return (MultiInstanceInvalidationService)queryLocalInterface;
            }
            return new ServiceProxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(final int code, final Parcel data, final Parcel reply, final int flags) throws RemoteException {
            // Enforcing the token only for user call codes lets system codes such as
            // INTERFACE_TRANSACTION reach their own handling below.
            if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
                data.enforceInterface("androidx.room.IMultiInstanceInvalidationService");
            }
            if (code != IBinder.INTERFACE_TRANSACTION) {
                if (code != 1) {
                    if (code != 2) {
                        if (code != 3) {
                            return super.onTransact(code, data, reply, flags);
                        }
                        // The proxy sends broadcasts one-way with no reply Parcel, so this branch
                        // writes nothing back.
                        broadcastInvalidation(data.readInt(), data.createStringArray());
                    } else {
                        unregister(MultiInstanceInvalidationCallback.CallbackStub.asInterface(data.readStrongBinder()), data.readInt());
                        reply.writeNoException();
                    }
                } else {
                    final int clientId = register(MultiInstanceInvalidationCallback.CallbackStub.asInterface(data.readStrongBinder()), data.readString());
                    // The status goes in before the client id because the proxy calls
                    // readException before readInt; changing the order on one side only would
                    // misread the id.
                    reply.writeNoException();
                    reply.writeInt(clientId);
                }
                return true;
            }
            reply.writeString("androidx.room.IMultiInstanceInvalidationService");
            return true;
        }

        private static class ServiceProxy implements MultiInstanceInvalidationService {
            private IBinder remote;

            ServiceProxy(final IBinder remote) {
                this.remote = remote;
            }

            @Override
            public int register(final MultiInstanceInvalidationCallback callback, final String name) throws RemoteException {
                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("androidx.room.IMultiInstanceInvalidationService");
                    data.writeStrongInterface(callback);
                    data.writeString(name);
                    // Code 1 must match the register branch of onTransact. Flags 0 make the call
                    // block until the reply holds the status and the id.
                    remote.transact(1, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void unregister(final MultiInstanceInvalidationCallback callback, final int clientId) {
                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("androidx.room.IMultiInstanceInvalidationService");
                    data.writeStrongInterface(callback);
                    data.writeInt(clientId);
                    remote.transact(2, data, reply, 0);
                    reply.readException();
                } catch (RemoteException e) {
                    // The service process is gone, so there is nothing left to unregister from.
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void broadcastInvalidation(final int clientId, final String[] tables) throws RemoteException {
                final Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken("androidx.room.IMultiInstanceInvalidationService");
                    data.writeInt(clientId);
                    data.writeStringArray(tables);
                    // Sent one-way with a null reply, so the caller cannot tell whether the
                    // service received or handled the broadcast.
                    remote.transact(3, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }
        }
    }
}
