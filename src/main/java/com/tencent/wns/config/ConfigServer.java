package com.tencent.wns.config;

/**
 * A server named by the configuration: address, port, protocol type (0 default, 1 carrier) and
 * operator code.
 */
public final class ConfigServer {
	public final String address;
	public final int port;
	public final int type;
	public final int operator;

	public ConfigServer(String address, int port, int type, int operator) {
		this.address = address;
		this.port = port;
		this.type = type;
		this.operator = operator;
	}

	@Override
	public String toString() {
		return address + ":" + port + " (type " + type + ", operator " + operator + ")";
	}
}
