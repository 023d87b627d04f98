package com.tencent.qqmusic.qzdownloader;

import com.tencent.qqmusic.qzdownloader.module.base.inter.NetworkInterface;

/** Process-wide settings of the downloader: the network check supplied by the host. */
public final class Global {

    private static volatile NetworkInterface networkInterface;

    private Global() {
    }

    public static void setNetworkInterface(NetworkInterface networkInterface) {
        Global.networkInterface = networkInterface;
    }

    public static NetworkInterface getNetworkInterface() {
        return networkInterface;
    }
}
