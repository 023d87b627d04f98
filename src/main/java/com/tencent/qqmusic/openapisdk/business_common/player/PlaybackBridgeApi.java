package com.tencent.qqmusic.openapisdk.business_common.player;

import org.jetbrains.annotations.Nullable;

/**
 * Lets the host hook into playback: a special-need proxy (url handling, interception) and a
 * main-process proxy. Null means the host provides none.
 */
public interface PlaybackBridgeApi {
    @Nullable
    ISpecialNeedProxyInterface getSpecialNeedProxy();

    @Nullable
    IMainProcessProxyInterface getMainProcessProxy();
}
