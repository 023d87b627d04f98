package com.tencent.qqmusic.module.common.network;

import com.tencent.qqmusic.openapisdk.core.NoImplFoundException;

/**
 * Callbacks for network state changes. The available and lost callbacks may throw
 * NoImplFoundException, so callers must handle it.
 */
public interface NetworkChangeInterface {

    void onNetworkChanged();

    /** Sent when a mobile network connects; by default hands on to onConnectMobile. */
    default void onNetworkAvailable() throws NoImplFoundException { onConnectMobile(); }

    /** Sent when Wi-Fi connects; by default hands on to onConnectWiFi. */
    default void onNetworkLost() throws NoImplFoundException { onConnectWiFi(); }

    default void onConnectMobile() {}

    default void onConnectWiFi() {}
}
