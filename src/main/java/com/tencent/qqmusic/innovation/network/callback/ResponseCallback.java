/*
 * Carries a request's answer from the process that ran it back to the caller, in the hand-written
 * shape of an AIDL interface. The caller implements Stub, usually through Callback, and hands over
 * its binder. The other side wraps that binder with asInterface, and its onSuccess or onError
 * calls go through Proxy. Proxy writes each call into a Parcel, and Stub.onTransact reads it back
 * in the same order and passes it to the caller's implementation.
 */
package com.tencent.qqmusic.innovation.network.callback;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.tencent.qqmusic.innovation.network.model.CgiResult;

/**
 * Answer of one request, sent back over the NetworkService binder (the callback of
 * INetworkService.execute). In the same process the Stub is called directly.
 */
public interface ResponseCallback extends IInterface {
    void onSuccess(CgiResult result) throws RemoteException;

    void onError(int errorCode, String errorMsg) throws RemoteException;

    abstract class Stub extends Binder implements ResponseCallback {
        /**
         * Proxy writes this string first into each call, and enforceInterface in onTransact checks
         * it, so both ends must use exactly this string.
         */
        private static final String DESCRIPTOR = "com.tencent.qqmusic.innovation.network.callback.ResponseCallback";
        static final int TRANSACTION_onSuccess = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_onError = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * In the caller's own process queryLocalInterface returns the Stub itself, so calls skip
         * the Parcel. Any other binder is wrapped in a Proxy, and a null binder gives null.
         */
        public static ResponseCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof ResponseCallback) {
                return (ResponseCallback) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Answers the binder framework's query for the interface name.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onSuccess:
                    data.enforceInterface(DESCRIPTOR);
                    // The leading int says whether a CgiResult follows. Proxy writes 1 and then
                    // the result, or 0 for a null result, which arrives here as null.
                    onSuccess(data.readInt() != 0 ? CgiResult.CREATOR.createFromParcel(data) : null);
                    // Tells the Proxy that the call ended normally; Proxy reads this with
                    // readException.
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onError:
                    data.enforceInterface(DESCRIPTOR);
                    int errorCode = data.readInt();
                    // Reads the code and then the message, the order in which Proxy writes them.
                    onError(errorCode, data.readString());
                    reply.writeNoException();
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        static final class Proxy implements ResponseCallback {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onSuccess(CgiResult result) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (result != null) {
                        data.writeInt(1);
                        result.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // Flags 0 make this a two-way call that waits until the Stub's onTransact has
                    // returned. readException then rethrows any exception the other side reported.
                    remote.transact(TRANSACTION_onSuccess, data, reply, 0);
                    reply.readException();
                } finally {
                    // Both parcels come from Parcel's pool and go back to it even when transact
                    // throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(errorCode);
                    data.writeString(errorMsg);
                    remote.transact(TRANSACTION_onError, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

    /** A callback of the caller's own process, whose answers throw no RemoteException. */
    abstract class Callback extends Stub {
        /**
         * Redeclared without throws RemoteException, so in-process implementations and their
         * callers need not catch it.
         */
        @Override
        public abstract void onSuccess(CgiResult result);

        @Override
        public abstract void onError(int errorCode, String errorMsg);
    }
}
