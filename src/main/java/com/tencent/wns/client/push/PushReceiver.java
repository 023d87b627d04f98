/*
 * Base broadcast receiver for intents whose action is "wns.push.to." followed by the package name;
 * subclasses supply only isEnabled. onReceive ignores any other action and reads "push.type". Type
 * 1 is decoded through PushData, and type 3 reads status extras. Any Throwable thrown while
 * reading is caught and dropped.
 */
package com.tencent.wns.client.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.tencent.base.Global;
import com.tencent.wns.client.data.PushData;

public abstract class PushReceiver extends BroadcastReceiver {
	/**
	 * Built once, when the class initializes, from this app's package name.
	 */
	public static String PUSH_ACTION = String.format("wns.push.to.%s", Global
			.getPackageName());

	public abstract boolean isEnabled();

	private void registerReceiver() {
		IntentFilter filter = new IntentFilter(PUSH_ACTION);
		Global.registerReceiver(this, filter);
	}

	private void unregisterReceiver() {
		try {
			// Unregistering a receiver that is not registered throws IllegalArgumentException;
			// ignoring it makes repeat calls harmless.
			Global.unregisterReceiver(this);
		} catch (IllegalArgumentException e) {
		}
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		// Guards against intents for other actions that reach this receiver.
		if (!PUSH_ACTION.equals(intent.getAction()))
			return;

		try {
			int type = intent.getIntExtra(EXTRA_TYPE, 0);
			if (type == TYPE_PUSH) {
				PushData.getPushes(intent);
			} else if (type == TYPE_STATUS) {
				// status extras are read but not dispatched
				intent.getBooleanExtra(EXTRA_STATUS_SIGNED_ON, false);
				intent.getStringExtra(EXTRA_STATUS_ADDITIONAL);
			}
		} catch (Throwable e) {
		}
	}

	private static final String EXTRA_TYPE = "push.type";

	/**
	 * Uses the same key "push.type" and value 1 that PushData writes, so PushData's intents are
	 * recognised as pushes.
	 */
	private static final int TYPE_PUSH = 1; 
	private static final int TYPE_STATUS = 3;

	private static final String EXTRA_STATUS_SIGNED_ON = "push.expired";
	private static final String EXTRA_STATUS_ADDITIONAL = "push.data";

	private static void reserveSlotA() {
	}

	private static void reserveSlotB() {
	}
}
