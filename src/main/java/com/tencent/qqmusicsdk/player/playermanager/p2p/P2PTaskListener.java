package com.tencent.qqmusicsdk.player.playermanager.p2p;

import org.jetbrains.annotations.Nullable;

public interface P2PTaskListener {
    void onFinish();

    void onStart();

    /**
     * url may be null, so implementers must handle a missing url.
     */
    void onUrlReady(@Nullable String url);
}
