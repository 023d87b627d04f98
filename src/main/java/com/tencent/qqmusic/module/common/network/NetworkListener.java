package com.tencent.qqmusic.module.common.network;

/** Told which kind of network the device has just moved to; NetworkObserver's events map onto it. */
public interface NetworkListener extends NetworkChangeInterface {
    void notifyDisconnected();

    void notifyWifi();

    void notifyMobile();

    @Override
    default void onNetworkChanged() { notifyDisconnected(); }

    @Override
    default void onConnectWiFi() { notifyWifi(); }

    @Override
    default void onConnectMobile() { notifyMobile(); }
}
