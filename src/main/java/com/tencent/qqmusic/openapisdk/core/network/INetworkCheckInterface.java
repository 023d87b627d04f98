package com.tencent.qqmusic.openapisdk.core.network;

/**
 * Supplied by the host app: tells the SDK whether the network can be used.
 */
public interface INetworkCheckInterface {
    boolean isNetworkAvailable();
}
