package com.tencent.qqmusicsdk.network.protocol;

import android.content.Context;

import com.tencent.qqmusicsdk.player.playermanager.p2p.PreloadType;

/**
 * Downloads song files for the player.
 */
public interface NetworkInterface {
    void init(Context context);

    /** Starts the download; the task id, or a negative value when it could not start. */
    int download(NetworkRequest request, NetworkCallback callback, PreloadType preloadType);

    void cancelDownload(int taskId);
}
