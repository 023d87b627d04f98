package com.tencent.wns.util.crypto;

import android.content.Context;
import android.provider.Settings;

import java.security.MessageDigest;

/** Tickets bound to the device: the key is the MD5 of the Android id (and of the extra text). */
public class ContextTicketCipher extends KeyedTicketCipher {
	public ContextTicketCipher(Context context) {
		this(context, "");
	}

	protected ContextTicketCipher(Context context, String extra) {
		super((byte) 0, deviceKey(context, extra));
	}

	static byte[] deviceKey(Context context, String extra) {
		String androidId = null;
		try {
			androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		} catch (Exception e) {
			// no id: the key rests on the extra text alone
		}
		try {
			return MessageDigest.getInstance("MD5").digest((String.valueOf(androidId) + '|' + extra).getBytes("UTF-8"));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
