package com.tencent.wns.session;

import java.io.Serializable;

/**
 * One server the channel may connect to: address and port, an optional proxy, the protocol
 * (1 TCP, 2 HTTP) and where the entry came from (mServerType).
 */
public final class ServerProfile implements Serializable {
	private static final long serialVersionUID = 1L;

	public String mServerIP;
	public int mServerPort;
	public String mProxyIP;
	public int mPorxyPort;
	public int mProtocol;
	public int mServerType;

	public ServerProfile(String serverIp, int serverPort, int protocol, int serverType) {
		this(serverIp, serverPort, null, 0, protocol, serverType);
	}

	public ServerProfile(String serverIp, int serverPort, String proxyIp, int proxyPort, int protocol, int serverType) {
		mServerIP = serverIp;
		mServerPort = serverPort;
		mProxyIP = proxyIp;
		mPorxyPort = proxyPort;
		mProtocol = protocol;
		mServerType = serverType;
	}

	/** Same address, port, proxy and protocol; where the entry came from does not count. */
	public boolean matches(ServerProfile other) {
		return other != null && equal(mServerIP, other.mServerIP) && mServerPort == other.mServerPort
				&& equal(mProxyIP, other.mProxyIP) && mPorxyPort == other.mPorxyPort && mProtocol == other.mProtocol;
	}

	private static boolean equal(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}

	public String getDescription() {
		return (mProtocol == 2 ? "HTTP " : "TCP ") + mServerIP + ":" + mServerPort
				+ (mProxyIP == null ? "" : " via " + mProxyIP + ":" + mPorxyPort) + " type=" + mServerType;
	}

	@Override
	public String toString() {
		return "ServerProfile[" + getDescription() + "]";
	}
}
