/*
 * Answers the SDK's network-availability check by delegating to ApnManager.isNetworkAvailable(),
 * and exposes a shared INSTANCE for the SDK to use. It keeps no state of its own, so each call
 * reflects ApnManager's current answer.
 */
package com.tencent.qqmusic.qplayer.impl.cyclone;

import com.tencent.qqmusic.openapisdk.core.network.INetworkCheckInterface;
import com.tencent.qqmusiccommon.util.ApnManager;

import org.jetbrains.annotations.NotNull;

public final class NetworkCheckImpl implements INetworkCheckInterface {
    @NotNull
    public static final NetworkCheckImpl INSTANCE = new NetworkCheckImpl();

    @Override
    public boolean isNetworkAvailable() {
        return ApnManager.isNetworkAvailable();
    }
}
