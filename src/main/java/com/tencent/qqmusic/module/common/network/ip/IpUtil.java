package com.tencent.qqmusic.module.common.network.ip;

/** IPv4 address conversions. */
public final class IpUtil {
    private IpUtil() {
    }

    /** An address stored little-endian in an int (as WifiInfo gives it) as dotted text. */
    public static String intToIp(int ip) {
        return (ip & 0xff) + "." + (ip >> 8 & 0xff) + "." + (ip >> 16 & 0xff) + "." + (ip >>> 24);
    }
}
