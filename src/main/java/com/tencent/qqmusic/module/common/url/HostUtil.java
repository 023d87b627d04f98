package com.tencent.qqmusic.module.common.url;

import java.util.regex.Pattern;

/** Tells IPv4 and IPv6 literals from host names and handles IPv6 brackets. */
public final class HostUtil {
    private static final Pattern IPV4 = Pattern.compile("^((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)$");
    private static final Pattern IPV6 = Pattern.compile("^[0-9a-fA-F]{0,4}(:[0-9a-fA-F]{0,4}){2,7}(%\\w+)?$");

    private HostUtil() {
    }

    public static boolean isIPv4(String host) {
        return host != null && IPV4.matcher(host).matches();
    }

    /** True for an IPv6 literal, with or without brackets. */
    public static boolean isIPv6(String host) {
        if (host == null) return false;
        String h = removeIPv6Bracket(host);
        return h.indexOf(':') >= 0 && IPV6.matcher(h).matches();
    }

    public static boolean isIpv6(String host) {
        return isIPv6(host);
    }

    public static boolean isIp(String host) {
        return isIPv4(host) || isIPv6(host);
    }

    public static boolean isIP(String host) {
        return isIp(host);
    }

    public static boolean isIpAddress(String host) {
        return isIp(host);
    }

    public static String removeIPv6Bracket(String ip) {
        if (ip != null && ip.startsWith("[") && ip.endsWith("]")) return ip.substring(1, ip.length() - 1);
        return ip;
    }

    /** An IPv6 literal in brackets, as a URL host needs it; anything else as it is. */
    public static String formatIPv6Bracket(String ip) {
        if (ip == null || ip.startsWith("[") || !isIPv6(ip)) return ip;
        return "[" + ip + "]";
    }
}
