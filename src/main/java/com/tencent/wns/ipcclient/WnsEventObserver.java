/*
 * Turns Messages delivered through java.util.Observable into typed callbacks for subclasses.
 * update drops any argument that is not a Message, points the data bundle at this class's loader,
 * then switches on msg.what. Only what values 1, 6 and 9 reach a subclass method: onCloudConfig
 * with the map under event.extra, onStatusChange with arg1 and arg2, and onStatus with arg1. Every
 * other value returns without a callback.
 */
package com.tencent.wns.ipcclient;

import android.os.Message;

import com.tencent.wns.data.Const;
import com.tencent.wns.log.LogBase;

import java.util.Map;
import java.util.Observable;
import java.util.Observer;

public abstract class WnsEventObserver implements Const.EventConstants,
		Observer {
	static final String TAG = "WnsObserver";

	public abstract void onReady();

	public abstract void onStatus(int status);

	public abstract void onStatusChange(int oldSta, int resultInfo);

	public abstract void onCloudConfig(Map<String, Map<String, Object>> cloudConfig);

	public abstract void onLogin();
	
  public abstract void onLogout();

	public abstract void onKick();

	public abstract void onTimeout();

	public abstract void onNetworkLost();

	public abstract void onNetworkRestored();

	public abstract void onServerError();

	public abstract void onDataSync();

	@Override
	@SuppressWarnings("unchecked")
	public void update(Observable obser, Object arg) {		
		// A null or non-Message argument is logged at level 4 and dropped.
		if ((arg == null) || !(arg instanceof Message)) {
			LogBase.log(4, TAG, "recv notify  data invalid " + arg, null);
			return;
		}
		
		final Message msg = (Message) arg;
		// The class loader is set before any read so the Serializable map in case 1 resolves
		// against this class's loader.
		if (msg.peekData() != null)
			msg.peekData().setClassLoader(getClass().getClassLoader());
		
		switch (msg.what) {
		case 1:
		  // Without a bundle, or without an event.extra entry, onCloudConfig receives null.
		  Map cloudConfig = msg.peekData() != null ? (Map) msg.peekData().getSerializable("event.extra") : null;
			onCloudConfig(cloudConfig);
			break;

		case 4: {
			int code = msg.arg1;
			break;
		}

		case 5: {
			if (msg.peekData() != null)
				msg.peekData().getString("event.extra");
			int code = msg.arg1;
			break;
		}

		case 6:
			// arg1 carries the old status and arg2 the new one.
			onStatusChange(msg.arg1, msg.arg2);
			break;

		case 7: {
			Long extra = msg.peekData() != null ? msg.peekData().getLong("event.extra") : 0L;
			int code = msg.arg1;
			if (msg.peekData() != null)
				msg.peekData().getString("event.extra2");
			extra.longValue();
			break;
		}

		case 8: {
			Long extra = msg.peekData() != null ? msg.peekData().getLong(
			    "event.extra") : 0L;
			int code = msg.arg1;
			extra.longValue();
			break;
		}

		case 9: {
			int status = msg.arg1;
			if (msg.peekData() != null)
				msg.peekData().getString("event.extra");
			// onStatus receives arg1 only.
			onStatus(status);
			break;
		}

		case 10: {
			Long extra = msg.peekData() != null ? msg.peekData().getLong(
			    "event.extra") : 0L;
			extra.longValue();
			break;
		}

		case 11: {
			int code = msg.arg1;
			if (msg.peekData() != null)
				msg.peekData().getString("event.extra");
			if (msg.peekData() != null)
				msg.peekData().getString("event.extra2");
			break;
		}

		case 13: {
			Long extra = msg.peekData() != null ? msg.peekData().getLong(
			    "event.extra") : 0L;
			int code = msg.arg1;
			extra.longValue();
			break;
		}

		default:
			break;
		} // switch block;
	}

}
