package com.tencent.wns.ipc;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.tencent.wns.data.ByteBundle;
import com.tencent.wns.data.SessionData;

import java.util.Map;

/**
 * What the WNS service offers its client through the binder of WnsMain. The service and the
 * client here share one process, so the Stub hands out the service object itself.
 */
public interface RemoteWnsService extends IInterface {
	boolean ping() throws RemoteException;

	/** Registers the client (Bundle with "ipc.client.info" and "ipc.client.notifier"); returns the service pid. */
	int setClientInfo(Bundle info) throws RemoteException;

	void setExtraParams(String key, String value) throws RemoteException;

	void send(int type, Bundle request, RemoteCallback callback) throws RemoteException;

	SessionData getSessionData(long uin) throws RemoteException;

	ByteBundle getByteBundle(String accountId) throws RemoteException;

	Map<Long, String> getUinMap() throws RemoteException;

	Map getByteBundles(String[] accounts) throws RemoteException;

	int getConnectionState() throws RemoteException;

	Map<String, Map<String, Object>> getStatusMap() throws RemoteException;

	boolean isTimerActive(String id) throws RemoteException;

	boolean setTimer(String id, long initial, long interval, boolean reboot) throws RemoteException;

	boolean removeTimer(String id) throws RemoteException;

	Map getProperties(String[] keys) throws RemoteException;

	String getDeviceId() throws RemoteException;

	long getServerTime() throws RemoteException;

	void setGuestMode(long uin, boolean guestMode) throws RemoteException;

	void setGuestModeForType(long uin, boolean guestMode, int loginType) throws RemoteException;

	abstract class Stub extends Binder implements RemoteWnsService {
		private static final String DESCRIPTOR = "com.tencent.wns.ipc.RemoteWnsService";

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		/** The service behind binder; null when binder belongs to another process. */
		public static RemoteWnsService asInterface(IBinder binder) {
			if (binder == null) {
				return null;
			}
			IInterface local = binder.queryLocalInterface(DESCRIPTOR);
			return local instanceof RemoteWnsService ? (RemoteWnsService) local : null;
		}

		@Override
		public IBinder asBinder() {
			return this;
		}
	}
}
