/*
 * Defines the cross-process contract for the network module and the Binder plumbing behind it. A
 * client turns the IBinder it gets from binding into an INetworkService through Stub.asInterface.
 * In the service's own process that is the Stub object itself. In any other process it is a Proxy2
 * that writes each call into a Parcel and sends it with a transaction code. On the service side,
 * Stub.onTransact checks the interface token, reads the arguments in the order the proxy wrote
 * them and calls the concrete implementation; execute and isReady wait for a reply, while
 * setPoolSize and setEnabled are one-way.
 */
package com.tencent.qqmusic.innovation.network.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.tencent.qqmusic.innovation.network.callback.ResponseCallback;
import com.tencent.qqmusic.innovation.network.request.RequestHolder;

/**
 * 网络模块的跨进程调用接口
 */
@SuppressWarnings("ALL")
public interface INetworkService extends IInterface {

    /**
     * 调用网络模块执行请求
     */
    int execute(RequestHolder request, ResponseCallback callback) throws RemoteException;

    /**
     * 设置线程池尺寸
     * @param poolSize 线程池尺寸
     */
    void setPoolSize(int poolSize) throws RemoteException;

    /**
     * 切换WNS功能开关
     * true：WNS开启
     * false：WNS关闭
     */
    void setEnabled(boolean enabled) throws RemoteException;

    /**
     * 判断网络引擎是否已就绪
     */
    boolean isReady() throws RemoteException;

    abstract class Stub extends Binder implements
            INetworkService {
        /**
         * Interface token that every proxy call writes first and that every incoming transaction
         * checks with enforceInterface; both ends must use the same string or the transaction is
         * rejected.
         */
        private static final String DESCRIPTOR = "com.tencent.qqmusic.innovation.network.service.INetworkService";

        /**
         * Transaction codes shared by Stub and Proxy2. The numbering does not follow the
         * declaration order, but it must match on both ends, so changing a value breaks any peer
         * built with the old one.
         */
        static final int TRANSACTION_execute = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_isReady = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_setPoolSize = (IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_setEnabled = (IBinder.FIRST_CALL_TRANSACTION + 3);

        public Stub() {
            // Registers this object under DESCRIPTOR, so queryLocalInterface in asInterface finds
            // it when caller and service share a process.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an INetworkService interface,
         * generating a proxy if needed.
         */
         public static INetworkService asInterface(IBinder obj) {

            if ((obj == null)) {
                return null;
            }
            // A local hit means the binder lives in this process, so calls go straight to the
            // object without any parceling; otherwise a proxy is wrapped around the remote binder.
            IInterface iin = (IInterface) obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof INetworkService))) {
                return ((INetworkService) iin);
            }
            return new Proxy2(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            switch (code) {
            case INTERFACE_TRANSACTION: {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            case TRANSACTION_execute: {
                data.enforceInterface(DESCRIPTOR);
                // A leading int marks whether a RequestHolder follows: 0 gives null, and any other
                // value means the object was written right after it, matching Proxy2.execute.
                RequestHolder request = (0 != data.readInt()) ? (RequestHolder.CREATOR
                        .createFromParcel(data)) : (null);
                // The callback arrives as a binder and is turned back into a ResponseCallback, so
                // execute can reach the client's callback object.
                int result = execute(request,
                        ResponseCallback.Stub.asInterface((data
                                .readStrongBinder())));
                // writeNoException must come before the result, so the proxy's readException finds
                // the success marker ahead of readInt.
                reply.writeNoException();
                reply.writeInt(result);
                return true;
            }
            case TRANSACTION_setPoolSize: {
                data.enforceInterface(DESCRIPTOR);
                // No reply is written: the proxy sends this call with FLAG_ONEWAY and a null reply
                // parcel, as it also does for setEnabled.
                int poolSize = data.readInt();
                setPoolSize(poolSize);
                return true;
            }
            case TRANSACTION_setEnabled: {
                data.enforceInterface(DESCRIPTOR);
                boolean enabled = 0 != data.readInt();
                setEnabled(enabled);
                return true;
            }
            case TRANSACTION_isReady: {
                data.enforceInterface(DESCRIPTOR);
                boolean result = isReady();
                reply.writeNoException();
                reply.writeInt(result ? 1 : 0);
                return true;
            }
            default: {
                // Codes not listed here fall through to Binder's default handling.
                return super.onTransact(code, data, reply, flags);
            }
            }
        }

        /**
         * Client-side implementation for a binder in another process; each method fills a parcel
         * in exactly the order onTransact reads it back.
         */
        static final class Proxy2 implements INetworkService {
            private IBinder remote;

            Proxy2(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            private static String getDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public final int execute(RequestHolder request, ResponseCallback callback)
                    throws RemoteException {
                // Parcels come from Parcel's pool and are recycled in finally even when transact
                // throws, so none are lost.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(getDescriptor());
                    if (request != null) {
                        _data.writeInt(1);
                        request.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    // Flags 0 makes this a blocking call: the thread waits until the service's
                    // execute has returned its int.
                    remote.transact(Stub.TRANSACTION_execute, _data, _reply, 0);
                    // Rethrows an exception reported from the service side before any result is
                    // read.
                    _reply.readException();
                    return _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public final void setPoolSize(int poolSize) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(getDescriptor());
                    _data.writeInt(poolSize);
                    // FLAG_ONEWAY returns as soon as the data is sent; there is no reply parcel,
                    // so a failure inside setPoolSize is never reported back here.
                    remote.transact(Stub.TRANSACTION_setPoolSize, _data,
                            null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public final void setEnabled(boolean enabled)
                    throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(getDescriptor());
                    _data.writeInt(enabled ? 1 : 0);
                    remote.transact(Stub.TRANSACTION_setEnabled, _data,
                            null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public final boolean isReady() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(getDescriptor());
                    remote.transact(Stub.TRANSACTION_isReady, _data, _reply, 0);
                    _reply.readException();
                    // The boolean travels as an int: any nonzero value reads as true, mirroring
                    // the 1/0 that onTransact writes.
                    return 0 != _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
