/*
 * Keeps one process-wide monitor, and each getInstance call rereads the current network from
 * NetworkUtils into its shared networkInfo field.
 */
package com.tencent.qqmusic.qzdownloader.module.common;

import android.content.Context;

import com.tencent.qqmusic.qzdownloader.utils.NetworkUtils;

/** The current network as the downloader's reports name it. */
public final class ConnectionMonitor {
    private static volatile ConnectionMonitor instance;
    private final Context context;
    public NetworkUtils.NetworkInfo networkInfo;

    private ConnectionMonitor(Context context) {
        this.context = context;
    }

    /**
     * Only the first call's context is kept. Later contexts are ignored, and every call overwrites
     * networkInfo, so readers see whatever the latest call found.
     */
    public static ConnectionMonitor getInstance(Context context) {
        if (instance == null) {
            synchronized (ConnectionMonitor.class) {
                if (instance == null) {
                    instance = new ConnectionMonitor(context);
                }
            }
        }
        instance.networkInfo = NetworkUtils.getNetworkInfo(instance.context);
        return instance;
    }
}
