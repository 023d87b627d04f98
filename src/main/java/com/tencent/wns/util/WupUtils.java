/*
 * Wraps JCE struct encoding and decoding so that callers get bytes or a struct back, or null. Null
 * input also gives null. Any exception is logged through fail, which stores its text for
 * getLastErrorMessage.
 */
package com.tencent.wns.util;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.tencent.wns.log.WnsLogger;

/**
 * Encodes and decodes the JCE structs of the channel (UTF-8 strings). Failures give null and
 * leave their text for getLastErrorMessage.
 */
public final class WupUtils {
	private static final String TAG = "WupUtils";
	/**
	 * Holds only the most recent failure, from any thread. A later success leaves it unchanged,
	 * and it starts as an empty string.
	 */
	private static volatile String lastErrorMessage = "";

	private WupUtils() {
	}

	public static byte[] encode(JceStruct struct) {
		if (struct == null) {
			return null;
		}
		try {
			JceOutputStream out = new JceOutputStream();
			out.setServerEncoding("UTF-8");
			struct.writeTo(out);
			return out.toByteArray();
		} catch (Exception e) {
			fail("encode " + struct.getClass().getSimpleName(), e);
			return null;
		}
	}

	public static <T extends JceStruct> T decode(Class<T> type, byte[] data) {
		if (type == null || data == null) {
			return null;
		}
		try {
			// type needs an accessible no-argument constructor; otherwise newInstance throws and
			// decode returns null.
			T struct = type.newInstance();
			JceInputStream in = new JceInputStream(data);
			in.setServerEncoding("UTF-8");
			struct.readFrom(in);
			return struct;
		} catch (Exception e) {
			fail("decode " + type.getSimpleName(), e);
			return null;
		}
	}

	public static String getLastErrorMessage() {
		return lastErrorMessage;
	}

	private static void fail(String what, Exception e) {
		lastErrorMessage = what + " failed: " + e;
		WnsLogger.error(TAG, lastErrorMessage, e);
	}
}
