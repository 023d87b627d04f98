package com.tencent.qqmusic.qzdownloader.module.base.inter;

/** Tells the downloader whether the device can reach the network. */
public interface NetworkInterface {
    boolean isNetworkAvailable();
}
