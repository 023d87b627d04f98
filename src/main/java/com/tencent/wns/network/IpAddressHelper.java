package com.tencent.wns.network;

import com.tencent.wns.log.WnsLogger;

import java.net.InetAddress;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Turns server domains into IP addresses and remembers the last address of each, so that
 * statistics and the saved servers hold the address that was really used.
 */
public final class IpAddressHelper {
	private static final String TAG = "IpAddressHelper";
	private static final IpAddressHelper INSTANCE = new IpAddressHelper();
	private final ConcurrentHashMap<String, String> resolved = new ConcurrentHashMap<String, String>();

	public static IpAddressHelper getInstance() {
		return INSTANCE;
	}

	/** Looks the host up (blocking); null when it can't be resolved. */
	public String resolve(String host) {
		if (host == null) {
			return null;
		}
		try {
			String ip = InetAddress.getByName(host).getHostAddress();
			resolved.put(host, ip);
			return ip;
		} catch (Exception e) {
			WnsLogger.warn(TAG, "resolve " + host + " failed", e);
			return null;
		}
	}

	/** The address last resolved for host, or host itself when it was never resolved. */
	public String resolveIp(String host) {
		if (host == null) {
			return null;
		}
		String ip = resolved.get(host);
		return ip != null ? ip : host;
	}
}
