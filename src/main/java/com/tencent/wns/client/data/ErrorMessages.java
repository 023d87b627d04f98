package com.tencent.wns.client.data;

import android.util.SparseArray;

/**
 * Texts of the WNS result codes, and which of them a caller may retry.
 */
public final class ErrorMessages {
	private static final SparseArray<String> MESSAGES = new SparseArray<String>();

	static {
		MESSAGES.put(0, "success");
		MESSAGES.put(514, "connection closed");
		MESSAGES.put(515, "read time out");
		MESSAGES.put(517, "wrong packet length");
		MESSAGES.put(519, "request time out");
		MESSAGES.put(520, "wns not ready");
		MESSAGES.put(526, "wns package error");
		MESSAGES.put(527, "request time out");
		MESSAGES.put(528, "wns service not available");
		MESSAGES.put(554, "decrypt failed");
		MESSAGES.put(555, "decompress failed");
		MESSAGES.put(556, "response too large");
		MESSAGES.put(562, "network error");
		MESSAGES.put(584, "token invalid");
		MESSAGES.put(601, "wns response unparseable");
		MESSAGES.put(604, "invalid login arguments");
		MESSAGES.put(605, "request already pending");
	}

	private ErrorMessages() {
	}

	public static String getErrorMessage(int code) {
		String message = MESSAGES.get(code);
		return message != null ? message : "wns error (" + code + ")";
	}

	/** Transport failures (time-outs, lost connection, service not ready) are worth a retry. */
	public static boolean isRetryable(int code) {
		switch (code) {
		case 514: case 515: case 519: case 520: case 527: case 528: case 562:
			return true;
		default:
			return false;
		}
	}

	/** Maps a WNS sub-code to the code reported to callers: the codes of the SDK's own range stay, others become 1. */
	public static int toErrorCode(int code) {
		if (code == 0 || (code >= 500 && code < 700)) {
			return code;
		}
		return 1;
	}
}
