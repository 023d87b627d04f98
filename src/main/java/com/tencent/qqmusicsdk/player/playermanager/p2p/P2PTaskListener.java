package com.tencent.qqmusicsdk.player.playermanager.p2p;

import org.jetbrains.annotations.Nullable;

public interface P2PTaskListener {
    void onP2PDownloadStarted();

    void onP2PDownloadFailed();

    /**
     * absolutePath may be null, so implementers must handle a missing path.
     */
    void onP2PDownloadFinished(@Nullable String absolutePath);
}
