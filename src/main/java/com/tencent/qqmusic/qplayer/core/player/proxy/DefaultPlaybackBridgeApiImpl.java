/*
 * Supplies a PlaybackBridgeApi with no proxies, so callers receive null for the special-need
 * proxy.
 */
package com.tencent.qqmusic.qplayer.core.player.proxy;

import com.tencent.qqmusic.openapisdk.business_common.player.IMainProcessProxyInterface;
import com.tencent.qqmusic.openapisdk.business_common.player.ISpecialNeedProxyInterface;
import com.tencent.qqmusic.openapisdk.business_common.player.PlaybackBridgeApi;

import org.jetbrains.annotations.Nullable;

/**
 * Default playback bridge api that provides no proxies.
 */
public final class DefaultPlaybackBridgeApiImpl implements PlaybackBridgeApi {

    @Nullable
    @Override
    public ISpecialNeedProxyInterface getSpecialNeedProxy() {
        return null;
    }

    @Nullable
    @Override
    public IMainProcessProxyInterface getMainProcessProxy() {
        // No main-process proxy is provided either; callers must treat null as the normal result.
        return null;
    }
}
