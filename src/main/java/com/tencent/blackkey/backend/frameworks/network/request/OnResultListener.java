/*
 * Defines a one-method callback that delivers a CommonResponse across processes over Binder. The
 * nested stub is the receiving side: it unpacks incoming transactions and calls onResult on the
 * implementation. The proxy is the sending side: it packs the payload into a Parcel for the remote
 * binder. Both sides rely on the same descriptor token and on the same write order, which is the
 * token, then a presence flag, then the response.
 */
package com.tencent.blackkey.backend.frameworks.network.request;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface OnResultListener extends IInterface {
    void onResult(CommonResponse payload) throws RemoteException;

    abstract class OnResultListenerStub extends Binder implements OnResultListener {
        public OnResultListenerStub() {
            attachInterface(this, DESCRIPTOR);
        }

        private static final String DESCRIPTOR = "com.tencent.blackkey.backend.frameworks.network.request.OnResultListener";
        static final int TRANSACTION_onResult = IBinder.FIRST_CALL_TRANSACTION;

        /**
         * Returns the object itself when the binder lives in this process and matches the
         * descriptor; otherwise it wraps the binder in a proxy that sends calls across.
         */
        private static OnResultListener asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof OnResultListener))) {
                return ((OnResultListener) iin);
            }
            return new OnResultListenerStub.OnResultListenerProxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onResult: {
                    // Rejects a parcel whose interface token differs from the descriptor the proxy
                    // writes first.
                    data.enforceInterface(DESCRIPTOR);
                    CommonResponse _arg0;
                    // Flag 0 means the sender had a null response, so onResult receives null; any
                    // other value means a CommonResponse follows in the parcel.
                    if ((0 != data.readInt())) {
                        _arg0 = CommonResponse.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    this.onResult(_arg0);
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        static final class OnResultListenerProxy implements OnResultListener {
            private IBinder mRemote;

            OnResultListenerProxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public final IBinder asBinder() {
                return mRemote;
            }

            private static String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public final void onResult(CommonResponse payload) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if ((payload != null)) {
                        _data.writeInt(1);
                        payload.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // This is a one-way call with no reply parcel, so the sender returns without
                    // waiting and sees no exception thrown by the receiver's onResult.
                    mRemote.transact(OnResultListenerStub.TRANSACTION_onResult, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }
        }
    }
}
