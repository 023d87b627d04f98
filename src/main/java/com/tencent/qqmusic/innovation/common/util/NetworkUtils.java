/*
 * Caches the device's network type in one volatile field, which getNetworkType fills on first use.
 * updateNetworkState recomputes it from the active NetworkInfo: not connected, then Ethernet, then
 * Wi-Fi, and otherwise the mobile generation reported by ApnManager. Readers see the last computed
 * value until updateNetworkState runs again.
 */
package com.tencent.qqmusic.innovation.common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.tencent.qqmusiccommon.util.ApnManager;

/** The kind of network the device is on, refreshed by updateNetworkState. */
public final class NetworkUtils {
    public enum NetworkType {
        NETWORK_ETHERNET, NETWORK_WIFI, NETWORK_5G, NETWORK_4G, NETWORK_3G, NETWORK_2G, NETWORK_UNKNOWN, NETWORK_NO
    }

    private static volatile NetworkType networkType;

    private NetworkUtils() {
    }

    public static NetworkType getNetworkType() {
        // Two threads may both compute here on first use; each writes a complete value.
        if (networkType == null) updateNetworkState(false);
        return networkType;
    }

    /** Reads the current network again; with notify, ApnManager refreshes its state too. */
    public static void updateNetworkState(boolean notify) {
        if (notify) ApnManager.updateApn();
        NetworkType type;
        Context context = UtilContext.getContext();
        // With no context or no service, info stays null and the type becomes NETWORK_NO.
        ConnectivityManager cm = context == null ? null : (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            type = NetworkType.NETWORK_NO;
        } else if (info.getType() == ConnectivityManager.TYPE_ETHERNET) {
            type = NetworkType.NETWORK_ETHERNET;
        } else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            type = NetworkType.NETWORK_WIFI;
        } else {
            // For example, a connected mobile network whose APN type is ApnManager.G4 gives
            // NETWORK_4G; any type not listed gives NETWORK_UNKNOWN.
            switch (ApnManager.getApnType()) {
                case ApnManager.G2: type = NetworkType.NETWORK_2G; break;
                case ApnManager.G3: type = NetworkType.NETWORK_3G; break;
                case ApnManager.G4: type = NetworkType.NETWORK_4G; break;
                case ApnManager.G5: type = NetworkType.NETWORK_5G; break;
                default: type = NetworkType.NETWORK_UNKNOWN; break;
            }
        }
        // A single write at the end, so readers never see an intermediate value.
        networkType = type;
    }
}
