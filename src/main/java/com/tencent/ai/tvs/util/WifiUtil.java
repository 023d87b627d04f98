package com.tencent.ai.tvs.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/**
 * Wi-Fi signal of the device.
 */
public final class WifiUtil {
    private WifiUtil() {
    }

    /** RSSI of the current Wi-Fi connection in dBm, or -127 when there is none or it can't be read. */
    public static int getRssi(Context context) {
        try {
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
            return info == null || info.getNetworkId() == -1 ? -127 : info.getRssi();
        } catch (RuntimeException e) {
            return -127;
        }
    }
}
