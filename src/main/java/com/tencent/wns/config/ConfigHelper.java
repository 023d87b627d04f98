package com.tencent.wns.config;

import LANRITIX.WnsIpInfo;

import com.tencent.base.util.ByteUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Server addresses of the channel. The built-in addresses are settings (system properties
 * wns.server.ip, wns.cdn.ip, wns.server.domain, wns.backup.domain), all on this machine unless
 * set. The business configuration may add servers under BusiServer ("ip:port"), CarrierServers
 * and DefaultServers (comma-separated "ip" or "ip:port"). A debug server set through the
 * "wns.debug.ip" extra ("ip:port" or the JSON form of TestServerManager) is to replace the server
 * choice altogether.
 */
public final class ConfigHelper {
	private static volatile String debugServer;

	private volatile ConfigServer busiServer;
	private volatile List<ConfigServer> carrierServers = Collections.emptyList();
	private volatile List<ConfigServer> defaultServers = Collections.emptyList();
	private volatile int operator = -1;

	public static String getDefaultIp() {
		return System.getProperty("wns.server.ip", "127.0.0.1");
	}

	public static String getCdnIp() {
		return System.getProperty("wns.cdn.ip", getDefaultIp());
	}

	public static String getPrimaryIp() {
		return getDefaultIp();
	}

	public static String getSecondaryIp() {
		return getCdnIp();
	}

	public static String getDefaultDomain() {
		return System.getProperty("wns.server.domain", "localhost");
	}

	public static String getBackupDomain() {
		return System.getProperty("wns.backup.domain", getDefaultDomain());
	}

	/** A redirect entry of the server; its port travels as a signed short. */
	public static ConfigServer parseServer(WnsIpInfo info, int type) {
		return new ConfigServer(ByteUtils.bytesToDottedString(ByteUtils.intToBytes(info.ip)),
				info.port & 0xffff, type, info.apn);
	}

	/** Reader of the "wns.debug.ip" extra; null or "" goes back to the normal server choice. */
	public static void setDebugServer(String server) {
		debugServer = server == null || server.trim().length() == 0 ? null : server.trim();
	}

	/** The debug server the session should use instead of its own choice (a TestServerManager config); null when none is set. */
	public static String getDebugServer() {
		return debugServer;
	}

	public void applyConfig(Map<String, Map<String, Object>> cfg) {
		for (Map<String, Object> section : cfg.values()) {
			if (section == null) {
				continue;
			}
			Object busi = section.get("BusiServer");
			if (busi != null) {
				List<ConfigServer> parsed = parseList(String.valueOf(busi), 0);
				busiServer = parsed.isEmpty() ? null : parsed.get(0);
			}
			if (section.get("CarrierServers") != null) {
				carrierServers = parseList(String.valueOf(section.get("CarrierServers")), 1);
			}
			if (section.get("DefaultServers") != null) {
				defaultServers = parseList(String.valueOf(section.get("DefaultServers")), 0);
			}
		}
	}

	private static List<ConfigServer> parseList(String value, int type) {
		List<ConfigServer> list = new ArrayList<ConfigServer>();
		for (String item : value.split(",")) {
			String[] parts = item.trim().split(":");
			if (parts[0].length() == 0) {
				continue;
			}
			int port = 80;
			if (parts.length > 1) {
				try {
					port = Integer.parseInt(parts[1].trim());
				} catch (NumberFormatException e) {
					continue;
				}
			}
			list.add(new ConfigServer(parts[0], port, type, Operator.Unknown.operatorCode()));
		}
		return list;
	}

	public ConfigServer getBusiServer() {
		return busiServer;
	}

	public List<ConfigServer> getCarrierServers() {
		return new ArrayList<ConfigServer>(carrierServers);
	}

	public List<ConfigServer> getDefaultServers() {
		return new ArrayList<ConfigServer>(defaultServers);
	}

	/** The operator the server saw the client on. */
	public void setOperator(int operator) {
		this.operator = operator;
	}
}
