package com.tencent.wns.service;

import android.os.Bundle;
import android.os.Messenger;
import android.os.Process;
import android.os.RemoteException;

import com.tencent.base.os.DeviceInfo;
import com.tencent.wns.client.data.ErrorMessages;
import com.tencent.wns.config.ConfigHelper;
import com.tencent.wns.data.ByteBundle;
import com.tencent.wns.data.Client;
import com.tencent.wns.data.Const;
import com.tencent.wns.data.SessionData;
import com.tencent.wns.ipc.RemoteCallback;
import com.tencent.wns.ipc.RemoteWnsService;
import com.tencent.wns.ipc.WnsArgs;
import com.tencent.wns.log.WnsLogger;
import com.tencent.wns.service.biz.AbstractBizServant;
import com.tencent.wns.ticket.SqliteTicketStore;
import com.tencent.wns.ticket.TicketStore;
import com.tencent.wns.data.LoginRecord;
import com.tencent.base.Global;

import java.util.HashMap;
import java.util.Map;

/**
 * The service object behind the WNS binder. It keeps the client's registration, reads the extras
 * the client sets ("wns.debug.ip" points the channel at a debug server, "idle.timespan" carries
 * whether the app is in the background) and hands requests to the business servant. The servant,
 * whose making schedules the first login, is made when the client's debug server extra arrives
 * (the client sends it, set or not, right after its registration), or else at the first request,
 * so that login goes to the debug server the client names.
 */
public class WnsBinder extends RemoteWnsService.Stub {
	private static final String TAG = Const.LogTags.TAG_WNS_BINDER;
	private final Map<String, Long> timers = new HashMap<String, Long>();
	private AbstractBizServant servant;
	private volatile TicketStore ticketStore;

	private synchronized AbstractBizServant servant() {
		if (servant == null) {
			servant = AbstractBizServant.create(this, 0, true);
		}
		return servant;
	}

	/** Answers a client call with the given codes; a client that went away is only logged. */
	public static void sendResult(WnsArgs.ResultBase result, int wnsCode, int bizCode, String errMsg,
			RemoteCallback callback) {
		if (callback == null) {
			return;
		}
		result.setWnsCode(wnsCode);
		result.setBizCode(bizCode);
		result.setErrMsg(errMsg);
		try {
			callback.onRemoteCallback(result.getBundle());
		} catch (RemoteException e) {
			WnsLogger.error(TAG, "sendResult failed", e);
		}
	}

	/** The binder of this process's service, once it is made. */
	public static volatile WnsBinder current;

	{
		current = this;
	}

	/** A new wid (the guest account's id) came from the server: the client is told, as for an account change. */
	public void onWidUpdated() {
		onAccountChanged();
	}

	/** Tells the client that the signed-in account changed. */
	public void onAccountChanged() {
		WnsNotifier.sendEvent(10, 0, servant().getAccountId());
	}

	@Override
	public boolean ping() {
		return true;
	}

	@Override
	public int setClientInfo(Bundle info) {
		if (info == null) {
			return Integer.MIN_VALUE;
		}
		info.setClassLoader(getClass().getClassLoader());
		Client client = info.getParcelable(Const.IpcConstants.KEY_CLIENT_INFO);
		Messenger notifier = info.getParcelable(Const.IpcConstants.KEY_CLIENT_NOTIFIER);
		if (client == null) {
			return Integer.MIN_VALUE;
		}
		WnsGlobal.setClient(client);
		WnsNotifier.setMessenger(notifier);
		return Process.myPid();
	}

	@Override
	public void setExtraParams(String key, String value) {
		WnsLogger.info(TAG, "setExtraParams " + key + " => " + value);
		if (Const.ConfigKeys.KEY_WNS_DEBUG_IP.equals(key)) {
			ConfigHelper.setDebugServer(value);
			servant();
		} else if (Const.ConfigKeys.KEY_IDLE_TIMESPAN.equals(key)) {
			WnsGlobal.setRuntimeState(Boolean.parseBoolean(value) ? WnsGlobal.RuntimeState.Background
					: WnsGlobal.RuntimeState.Foreground);
		}
	}

	@Override
	public void send(int type, Bundle request, RemoteCallback callback) {
		switch (type) {
		case 5:
		case 9:
			servant().transfer(new WnsArgs.TransferArgs(request), callback);
			break;
		case 11:
			servant().sendRequest(new WnsArgs.PushArgs(request), callback);
			break;
		case 6:
			servant().logout(new WnsArgs.AccountExceptArgs(request).getValue());
			break;
		default:
			sendResult(new WnsArgs.CommonResultArgs(), 520, 0, ErrorMessages.getErrorMessage(520), callback);
		}
	}

	private TicketStore store() {
		if (ticketStore == null) {
			ticketStore = new SqliteTicketStore(Global.getContext());
		}
		return ticketStore;
	}

	@Override
	public SessionData getSessionData(long uin) {
		return store().getIpInfo(String.valueOf(uin), WnsGlobal.getClient().loginType);
	}

	@Override
	public ByteBundle getByteBundle(String accountId) {
		return store().getA2Ticket(accountId);
	}

	@Override
	public Map<Long, String> getUinMap() {
		Map<Long, String> map = new HashMap<Long, String>();
		for (LoginRecord record : store().getLoginInfoList()) {
			map.put(record.uin, record.getUid());
		}
		return map;
	}

	@Override
	public Map getByteBundles(String[] accounts) {
		HashMap<LoginRecord, ByteBundle> map = new HashMap<LoginRecord, ByteBundle>();
		for (String account : accounts) {
			LoginRecord record = store().getLoginInfo(account);
			if (record != null) {
				map.put(record, store().getA2Ticket(account));
			}
		}
		return map;
	}

	@Override
	public int getConnectionState() {
		return servant().getAccountId() > 0 ? 1 : 0;
	}

	@Override
	public Map<String, Map<String, Object>> getStatusMap() {
		return new HashMap<String, Map<String, Object>>();
	}

	@Override
	public synchronized boolean isTimerActive(String id) {
		return timers.containsKey(id);
	}

	@Override
	public synchronized boolean setTimer(String id, long initial, long interval, boolean reboot) {
		timers.put(id, interval);
		return true;
	}

	@Override
	public synchronized boolean removeTimer(String id) {
		return timers.remove(id) != null;
	}

	@Override
	public Map getProperties(String[] keys) {
		Map<String, String> values = new HashMap<String, String>();
		for (String key : keys) {
			if (Const.ConfigKeys.KEY_GET_CUR_SVR.equals(key)) {
				String debug = ConfigHelper.getDebugServer();
				values.put(key, debug != null ? debug : ConfigHelper.getDefaultIp());
			}
		}
		return values;
	}

	@Override
	public String getDeviceId() {
		return DeviceInfo.getDeviceId();
	}

	@Override
	public long getServerTime() {
		return System.currentTimeMillis();
	}

	@Override
	public void setGuestMode(long uin, boolean guestMode) {
		WnsLogger.info(TAG, "setGuestMode " + uin + " " + guestMode);
	}

	@Override
	public void setGuestModeForType(long uin, boolean guestMode, int loginType) {
		WnsLogger.info(TAG, "setGuestModeForType " + uin + " " + guestMode + " " + loginType);
	}
}
