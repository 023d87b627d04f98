package com.tencent.wns.config;

/**
 * Network operators as the channel sends them to the server (apn type byte).
 */
public enum Operator {
	Unknown(0), CMCC(1, "CHINA_MOBILE", "China Mobile"), Unicom(2, "CHINA_UNICOM", "China Unicom"),
	CMCT(3, "CHINA_TELECOM", "China Telecom"), WIFI(4);

	private final byte code;
	private final String[] names;

	Operator(int code, String... names) {
		this.code = (byte) code;
		this.names = names;
	}

	public byte operatorCode() {
		return code;
	}

	/** The code of the operator with this provider name; Unknown's code when none matches. */
	public static byte getProviderCode(String providerName) {
		if (providerName != null) {
			for (Operator op : values()) {
				if (op.name().equalsIgnoreCase(providerName)) {
					return op.code;
				}
				for (String name : op.names) {
					if (name.equalsIgnoreCase(providerName)) {
						return op.code;
					}
				}
			}
		}
		return Unknown.code;
	}
}
