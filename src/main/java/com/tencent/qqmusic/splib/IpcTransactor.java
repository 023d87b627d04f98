/*
 * Binder interface that carries key-value file operations between processes, written in the style
 * of a generated AIDL stub. Proxy writes each call into a Parcel that starts with DESCRIPTOR,
 * sends it with one of the transaction codes and reads the reply. Stub, on the receiving side,
 * checks the token, reads the arguments in the same order and dispatches to the abstract Server
 * and Client methods its subclass implements. Both sides must agree on the field order for every
 * code, so changing the reads or writes on one side requires the matching change on the other.
 */
package com.tencent.qqmusic.splib;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqmusic.splib.logging.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public interface IpcTransactor extends IpcTransfer.Server, IpcTransfer.Client, IInterface {
    static String initDescriptor() {
        return "com.tencent.qqmusic.splib.IpcTransactor";
    }

    /**
     * Interface token that every request starts with; Stub checks it with enforceInterface and
     * also returns it for the descriptor query.
     */
    String DESCRIPTOR = initDescriptor();
    /**
     * Transaction codes shared by Proxy and Stub; each one selects a single argument layout in
     * onTransact.
     */
    int TRANSACTION_COMMIT = 1;
    int TRANSACTION_GET_VALUE = 2;
    int TRANSACTION_GET_ALL = 3;
    int TRANSACTION_CONTAINS_KEY = 4;
    int TRANSACTION_APPLY_OPERATIONS = 5;
    int TRANSACTION_CLIENT_CONNECTION = 6;
    int TRANSACTION_FLUSH = 7;

    /**
     * Client-side end that turns each call into a blocking transact on the remote binder; listener
     * registration is not supported through it.
     */
    class Proxy implements IpcTransactor {
        public static final String LOG_TAG = Logger.withTag("IpcTransactor.Proxy");
        public final IBinder remote;

        public Proxy(IBinder iBinder) {
            remote = iBinder;
        }

        @Override
        @NonNull
        public IBinder asBinder() {
            return this.remote;
        }

        @Override
        public boolean commit(@NonNull String file, @NonNull Transaction operations, boolean needNotify)
                throws RemoteException {
            // Layout: token, file, the notify flag as 1 or 0, then the Transaction's own parcel
            // form. The reply carries no payload; the returned boolean is the result of transact,
            // which Stub's commit branch sets to commit's return value.
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(IpcTransactor.DESCRIPTOR);
                data.writeString(file);
                data.writeInt(needNotify ? 1 : 0);
                operations.writeToParcel(data, 0);
                final boolean ret = remote.transact(TRANSACTION_COMMIT, data, reply, 0);
                // Rethrows any exception the other side wrote into the reply, so remote failures
                // surface as exceptions here.
                reply.readException();
                return ret;
            } finally {
                data.recycle();
                reply.recycle();
            }
        }

        @Nullable
        @Override
        public Object getValue(@NonNull String file, @NonNull String key, int valueType, @Nullable Object defValue)
                throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(IpcTransactor.DESCRIPTOR);
                data.writeString(file);
                data.writeString(key);
                data.writeInt(valueType);
                // The default travels with a presence marker, in the same typed form used for the
                // result.
                ParcelUtil.writeValue(data, defValue, valueType);
                remote.transact(TRANSACTION_GET_VALUE, data, reply, 0);
                reply.readException();
                int tmp = reply.readInt();
                // Stub echoes the requested type before the value; a different number means the
                // two sides are out of step, so no value is decoded.
                if (tmp != valueType) {
                    throw new IllegalArgumentException("valueType mismatch! expect: " + valueType + ", actual: " + tmp);
                }
                return ParcelUtil.readValue(reply, valueType);
            } finally {
                data.recycle();
                reply.recycle();
            }
        }

        @NonNull
        @Override
        public Map<String, ?> getAll(@NonNull String file) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(IpcTransactor.DESCRIPTOR);
                data.writeString(file);
                remote.transact(TRANSACTION_GET_ALL, data, reply, 0);
                reply.readException();
                // Reads the map that Stub wrote with writeMap, resolving classes with the loader
                // that loaded HashMap.
                return reply.readHashMap(HashMap.class.getClassLoader());
            } finally {
                data.recycle();
                reply.recycle();
            }
        }

        @Override
        public boolean containsKey(@NonNull String file, @NonNull String key) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(IpcTransactor.DESCRIPTOR);
                data.writeString(file);
                data.writeString(key);
                remote.transact(TRANSACTION_CONTAINS_KEY, data, reply, 0);
                reply.readException();
                // Stub encodes the answer as 1 for present and 0 for absent.
                return reply.readInt() == 1;
            } finally {
                data.recycle();
                reply.recycle();
            }
        }

        @Override
        public void applyOperations(@NonNull String file, @NonNull List<OpUnit> operations) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(IpcTransactor.DESCRIPTOR);
                data.writeString(file);
                // Units are sent as headers only, each with a -1 value marker, so the receiving
                // side rebuilds them with null values.
                ParcelUtil.writeOpUnits(data, operations);
                remote.transact(TRANSACTION_APPLY_OPERATIONS, data, reply, 0);
                reply.readException();
            } finally {
                data.recycle();
                reply.recycle();
            }
        }

        @Override
        public void onClientConnectionChanged(@NonNull IBinder client, int event) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                Logger.info(LOG_TAG, "[onClientConnection] enter. client: %s, event: %d", client, event);
                data.writeInterfaceToken(IpcTransactor.DESCRIPTOR);
                // The binder goes in a one-element array, matching the fixed-size array Stub reads
                // it into.
                data.writeBinderArray(new IBinder[]{client});
                data.writeInt(event);
                remote.transact(TRANSACTION_CLIENT_CONNECTION, data, reply, 0);
                reply.readException();
            } finally {
                data.recycle();
                reply.recycle();
            }
        }

        @Override
        public boolean isAlive() {
            // Requires both that the remote process is alive and that it answers a ping.
            return remote.isBinderAlive() && remote.pingBinder();
        }

        @Override
        public void registerListener(@NonNull IKeyValueFile.Listener listener) {
            // A proxy cannot hold a local listener, so registration only logs an error and has no
            // effect.
            Logger.error(LOG_TAG, "[registerListener] proxy does not support this operation!");
        }

        @Override
        public void unregisterListener(@NonNull IKeyValueFile.Listener listener) {
            Logger.error(LOG_TAG, "[unregisterListener] proxy does not support this operation!");
        }

        @Override
        public void flush() throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(IpcTransactor.DESCRIPTOR);
                remote.transact(TRANSACTION_FLUSH, data, reply, 0);
                reply.readException();
            } finally {
                data.recycle();
                reply.recycle();
            }
        }
    }

    /**
     * Server-side base class: a subclass implements the Server and Client methods, and this class
     * unpacks incoming parcels into calls on them.
     */
    abstract class Stub extends Binder implements IpcTransactor {
        private static final String TAG = Logger.withTag("IpcTransactor.Stub");

        public Stub() {
            // Attaching this object under DESCRIPTOR lets asInterface in the same process find it
            // and skip parceling.
            this.attachInterface(this, IpcTransactor.DESCRIPTOR);
        }

        public static IpcTransactor asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            } else {
                // In the same process the binder returns its attached Stub, and calls go to it
                // directly. Across processes queryLocalInterface yields null, and a Proxy wraps
                // the binder instead.
                IInterface localInterface = iBinder.queryLocalInterface(IpcTransactor.DESCRIPTOR);
                return (localInterface != null && localInterface instanceof IpcTransactor) ?
                        (IpcTransactor) localInterface : new Proxy(iBinder);
            }
        }

        @Override
        @NonNull
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean isAlive() {
            return isBinderAlive() && pingBinder();
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            try {
                IBinder client;
                boolean ret;
                switch (code) {
                    // Standard descriptor query from the binder framework, answered without
                    // reading any arguments.
                    case INTERFACE_TRANSACTION:
                        reply.writeString(IpcTransactor.DESCRIPTOR);
                        return true;
                    case TRANSACTION_COMMIT:
                        // Rejects a request whose leading token is not DESCRIPTOR before any
                        // argument is read.
                        data.enforceInterface(IpcTransactor.DESCRIPTOR);
                        String file0 = data.readString();
                        boolean needNotify = data.readInt() == 1;
                        final Transaction transaction = Transaction.CREATOR.createFromParcel(data);
                        ret = this.commit(file0, transaction, needNotify);
                        reply.writeNoException();
                        // Returning commit's result instead of true is what Proxy.commit hands
                        // back to its caller.
                        return ret;

                    case TRANSACTION_GET_VALUE:
                        data.enforceInterface(IpcTransactor.DESCRIPTOR);
                        String file1 = data.readString();
                        String key = data.readString();
                        int valueType = data.readInt();
                        Object defValue = ParcelUtil.readValue(data, valueType);
                        Object ret2 = getValue(file1, key, valueType, defValue);
                        reply.writeNoException();
                        // The type is echoed first so that Proxy can check it before decoding the
                        // value with ParcelUtil.
                        reply.writeInt(valueType);
                        ParcelUtil.writeValue(reply, ret2, valueType);
                        return true;

                    case TRANSACTION_GET_ALL:
                        data.enforceInterface(IpcTransactor.DESCRIPTOR);
                        String file2 = data.readString();
                        Map map = this.getAll(file2);
                        reply.writeNoException();
                        reply.writeMap(map);
                        return true;

                    case TRANSACTION_CONTAINS_KEY:
                        data.enforceInterface(IpcTransactor.DESCRIPTOR);
                        String file3 = data.readString();
                        String key3 = data.readString();
                        boolean ret3 = containsKey(file3, key3);
                        reply.writeNoException();
                        reply.writeInt(ret3 ? 1 : 0);
                        return true;

                    case TRANSACTION_APPLY_OPERATIONS:
                        data.enforceInterface(IpcTransactor.DESCRIPTOR);
                        String file4 = data.readString();
                        List<OpUnit> ops = new ArrayList<>();
                        // readTypedList matches ParcelUtil.writeOpUnits: a count, then for each
                        // unit either a non-zero flag followed by its fields, or 0 for a null
                        // slot.
                        data.readTypedList(ops, OpUnit.CREATOR);
                        applyOperations(file4, ops);
                        reply.writeNoException();
                        return true;

                    case TRANSACTION_CLIENT_CONNECTION:
                        Logger.info(TAG, "[onTransact] OP_CODE_CLIENT_CONNECTION_CHANGED");
                        data.enforceInterface(IpcTransactor.DESCRIPTOR);
                        IBinder[] clients = new IBinder[1];
                        data.readBinderArray(clients);
                        client = clients[0];
                        int event = data.readInt();
                        onClientConnectionChanged(client, event);
                        reply.writeNoException();
                        return true;

                    case TRANSACTION_FLUSH:
                        data.enforceInterface(IpcTransactor.DESCRIPTOR);
                        flush();
                        reply.writeNoException();
                        return true;

                    default:
                        // Any other code is passed to Binder's own handling.
                        return super.onTransact(code, data, reply, flags);
                }
            } catch (RemoteException e) {
                // Only RemoteException is caught and logged here; it is rethrown so the binder
                // framework still sees the failure.
                Logger.error(TAG, "[onTransact] exception!", e);
                throw e;
            }
        }
    }
}
