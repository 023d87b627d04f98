package com.tencent.wns.config;

import java.util.HashMap;
import java.util.Map;

/**
 * The WNS settings sent by the server, flattened over all sections (a later section wins). A key
 * the server never sent falls back to the built-in default, then to the caller's.
 */
public final class ConfigStore {
	private static final Map<String, Object> DEFAULTS = new HashMap<String, Object>();

	static {
		DEFAULTS.put("ConnectTimeout", 20000L);
		DEFAULTS.put("HandshakeTimeout", 20000L);
		DEFAULTS.put("RequestTimeout", 60000L);
		DEFAULTS.put("MaxPacketSize", 2L * 1024 * 1024);
		DEFAULTS.put("TcpParallelConnCount", 1L);
		DEFAULTS.put("HttpParallelConnCount", 1L);
		DEFAULTS.put("CdnPort", 80L);
		DEFAULTS.put("TimeoutRetryThreshold", 3L);
		DEFAULTS.put("NoneTcpRetryInterval", 10 * 60 * 1000L);
		DEFAULTS.put("UpdateOptimumIpInterval", 24 * 60 * 60 * 1000L);
	}

	private final Map<String, Object> values = new HashMap<String, Object>();

	public synchronized void applyConfig(Map<String, Map<String, Object>> cfg) {
		if (cfg == null) {
			return;
		}
		for (Map<String, Object> section : cfg.values()) {
			if (section != null) {
				values.putAll(section);
			}
		}
	}

	public synchronized Object getValue(String key, Object defValue) {
		Object value = values.get(key);
		if (value == null) {
			value = DEFAULTS.get(key);
		}
		return value != null ? value : defValue;
	}

	/** A number, or a text holding one; anything else gives defValue. */
	public long getLong(String key, long defValue) {
		Object value = getValue(key, null);
		if (value instanceof Number) {
			return ((Number) value).longValue();
		}
		if (value != null) {
			try {
				return Long.parseLong(value.toString().trim());
			} catch (NumberFormatException e) {
				return defValue;
			}
		}
		return defValue;
	}
}
