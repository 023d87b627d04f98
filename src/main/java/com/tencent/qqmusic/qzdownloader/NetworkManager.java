package com.tencent.qqmusic.qzdownloader;

/** The network type of flow reports: 1 wifi, 2 mobile, 0 none or unknown (from NetworkMonitor). */
public final class NetworkManager {
    private NetworkManager() {
    }

    public static int getNetType() {
        if (NetworkMonitor.isWifi()) {
            return 1;
        }
        return NetworkMonitor.isMobile() ? 2 : 0;
    }
}
