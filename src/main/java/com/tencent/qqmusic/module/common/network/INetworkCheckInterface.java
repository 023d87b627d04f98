package com.tencent.qqmusic.module.common.network;

/** Supplied by the host: whether the network can be used now. */
public interface INetworkCheckInterface {
    boolean isNetworkAvailable();
}
