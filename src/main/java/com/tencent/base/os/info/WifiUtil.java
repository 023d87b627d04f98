/*
 * Static helpers that read the current Wi-Fi connection through the WifiManager from Global's
 * context. Each public method fetches the connection info itself. A missing manager, an exception
 * from getConnectionInfo or a null result is treated as no connection, and the method returns its
 * own fallback: null, -1 or "[-]".
 */
package com.tencent.base.os.info;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.tencent.base.Global;

/**
 * wifi 连接信息工具类
 */
public class WifiUtil {

    /**
     * Returns the caller's fallback object itself rather than a copy, so the caller can detect the
     * fallback by identity.
     */
    private static Object getConnectionInfoOr(final Object orElse) {
        WifiManager wm = (WifiManager) Global.getContext().getSystemService(Context.WIFI_SERVICE);
        if (wm == null) {
            return orElse;
        }
        WifiInfo info = null;
        try {
            info = wm.getConnectionInfo();
        } catch (Exception e) {
            /** ignore */
        }

        if (info == null) {
            return orElse;
        }

        return info;
    }

    /**
     *
     * @return 当前连接的路由器的 BSSID 若无连接或获取异常则返回 null
     */
    public static String getBssid() {
        WifiManager wm = (WifiManager) Global.getContext().getSystemService(Context.WIFI_SERVICE);
        if (wm == null) {
            return null;
        }

        WifiInfo info = null;
        try {
            info = wm.getConnectionInfo();
        } catch (Exception e) {
            /** ignore */
        }

        if (info == null) {
            return null;
        }

        String bssid = info.getBSSID();
        // Placeholder values reported when no access point is associated are turned into null. The
        // all-F form is matched regardless of letter case.
        if ("N/A".equals(bssid) || "00:00:00:00:00:00".equals(bssid) || "FF:FF:FF:FF:FF:FF".equalsIgnoreCase(bssid)) {
            return null;
        }

        return bssid;
    }

    /**
     * @return 当前连接的路由器的 SSID 若无连接或获取异常则返回 null
     */
    public static String getSsid() {
        WifiManager wm = (WifiManager) Global.getContext().getSystemService(Context.WIFI_SERVICE);
        if (wm == null) {
            return null;
        }

        WifiInfo info = null;
        try {
            info = wm.getConnectionInfo();
        } catch (Exception e) {
            /** ignore */
        }

        if (info == null) {
            return null;
        }

        // Unlike getBssid, the SSID is returned exactly as reported, without any filtering.
        return info.getSSID();
    }

    /**
     * @return 当前连接的 network 的 id
     */
    public static int getNetworkId() {
        WifiManager wm = (WifiManager) Global.getContext().getSystemService(Context.WIFI_SERVICE);
        if (wm == null) {
            return -1;
        }

        WifiInfo info = null;
        try {
            info = wm.getConnectionInfo();
        } catch (Exception e) {
            /** ignore */
        }

        if (info == null) {
            return -1;
        }

        return info.getNetworkId();
    }

    /**
     * @return wifi 路由器信号强度
     * @see WifiManager#calculateSignalLevel(int, int)
     */
    public static int getSignalLevel() {
        Object info = getConnectionInfoOr("N/A");
        // The identity test works because getConnectionInfoOr hands back the very "N/A" object
        // passed in, and a real connection yields a WifiInfo.
        if (info == "N/A") {
            return -1;
        }

        // Buckets the RSSI into five levels, 0 to 4.
        return WifiManager.calculateSignalLevel(((WifiInfo) info).getRssi(), 5/* 0 ~ 4 */);
    }

    /**
     * @return 如 [4, AWESOME_WIFI, 72 Mbps, 01:23:45:67:89:AB]
     */
    public static String describe() {
        WifiManager wm = (WifiManager) Global.getContext().getSystemService(Context.WIFI_SERVICE);
        if (wm == null) {
            return "[-]";
        }

        WifiInfo info = null;
        try {
            info = wm.getConnectionInfo();
        } catch (Exception e) {
            /** ignore */
        }

        if (info == null) {
            return "[-]";
        }

        // Produces "[level, SSID, speed Mbps, BSSID]", as in the example above. The BSSID here is
        // not filtered the way getBssid filters it.
        StringBuffer sb = new StringBuffer();
        sb.append('[');
        sb.append(WifiManager.calculateSignalLevel(info.getRssi(), 5/* 0 ~ 4 */));
        sb.append(", ");
        sb.append(info.getSSID());
        sb.append(", ");
        sb.append(info.getLinkSpeed()).append(" Mbps");
        sb.append(", ");
        sb.append(info.getBSSID());
        sb.append(']');
        return sb.toString();
    }
}
