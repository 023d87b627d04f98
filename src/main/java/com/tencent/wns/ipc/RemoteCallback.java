/*
 * Binder plumbing for a one-method interface. A service-side object extends Stub and implements
 * onRemoteCallback. A client that holds only an IBinder calls asInterface and gets either that
 * same object, within one process, or a Proxy that marshals the Bundle into a transaction.
 */
package com.tencent.wns.ipc;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The service's answer to one client call: the result arguments as a Bundle. The Stub also
 * carries the call across processes.
 */
public interface RemoteCallback extends IInterface {
	void onRemoteCallback(Bundle result) throws RemoteException;

	abstract class Stub extends Binder implements RemoteCallback {
		private static final String DESCRIPTOR = "com.tencent.wns.ipc.RemoteCallback";
		/**
		 * The only transaction code. Proxy and Stub must agree on it and on DESCRIPTOR.
		 */
		static final int TRANSACTION_ON_REMOTE_CALLBACK = IBinder.FIRST_CALL_TRANSACTION;

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		public static RemoteCallback asInterface(IBinder binder) {
			if (binder == null) {
				return null;
			}
			IInterface local = binder.queryLocalInterface(DESCRIPTOR);
			// queryLocalInterface finds the Stub attached in the constructor when the binder lives
			// in this process, so those calls skip parceling.
			return local instanceof RemoteCallback ? (RemoteCallback) local : new Proxy(binder);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			if (code == TRANSACTION_ON_REMOTE_CALLBACK) {
				data.enforceInterface(DESCRIPTOR);
				// Reads the presence int that Proxy writes: nonzero means a Bundle follows, zero
				// means null.
				onRemoteCallback(data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null);
				reply.writeNoException();
				return true;
			}
			// Other codes go to Binder's default handling.
			return super.onTransact(code, data, reply, flags);
		}

		private static final class Proxy implements RemoteCallback {
			private final IBinder remote;

			Proxy(IBinder remote) {
				this.remote = remote;
			}

			@Override
			public IBinder asBinder() {
				return remote;
			}

			@Override
			public void onRemoteCallback(Bundle result) throws RemoteException {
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
					// Flags 0 makes the call synchronous: the caller blocks until onTransact
					// returns, and readException rethrows any exception the remote side reported.
					remote.transact(TRANSACTION_ON_REMOTE_CALLBACK, data, reply, 0);
					reply.readException();
				} finally {
					// The pooled parcels are recycled in finally, even when the transaction
					// throws.
					reply.recycle();
					data.recycle();
				}
			}
		}
	}
}
