package com.tencent.qqmusic.module.common.network;

/** Told which kind of network the device has just moved to. */
public interface NetworkListener {
    void notifyDisconnected();

    void notifyWifi();

    void notifyMobile();
}
