package com.tencent.base.os.info;

/** Mobile access point names (APN) the network code tells apart; anything else is NONE. */
public enum AccessPoint {
    NONE("none"), CMNET("cmnet"), CMWAP("cmwap"), UNINET("uninet"), UNIWAP("uniwap"),
    NET_3G("3gnet"), WAP_3G("3gwap"), CTNET("ctnet"), CTWAP("ctwap");

    private final String name;

    AccessPoint(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /** The access point with this APN name, ignoring case; NONE for null or unknown names. */
    public static AccessPoint forName(String apnName) {
        if (apnName != null) {
            for (AccessPoint ap : values()) {
                if (ap.name.equalsIgnoreCase(apnName)) return ap;
            }
        }
        return NONE;
    }
}
