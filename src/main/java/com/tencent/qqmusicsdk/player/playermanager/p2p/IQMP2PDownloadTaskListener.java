/*
 * Callbacks a P2P download task makes on start, progress, data received and error.
 * getBufferSizeLimit and getTimeoutMs have default bodies that delegate to static DefaultImpls
 * methods returning 0, so an implementer overrides them only to supply a nonzero value.
 */
package com.tencent.qqmusicsdk.player.playermanager.p2p;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONException;

public interface IQMP2PDownloadTaskListener {

    final class DefaultImpls {
        public static long getBufferSizeLimit(@NotNull IQMP2PDownloadTaskListener listener) {
            return 0L;
        }

        public static long getTimeoutMs(@NotNull IQMP2PDownloadTaskListener listener) {
            return 0L;
        }
    }

    default long getBufferSizeLimit() {
        return DefaultImpls.getBufferSizeLimit(this);
    }

    default long getTimeoutMs() {
        return DefaultImpls.getTimeoutMs(this);
    }

    /**
     * May throw JSONException to its caller.
     */
    void onDataReceived(int taskId, long offset, long size) throws JSONException;

    void onError(@Nullable String code, @Nullable String message);

    void onProgress(int current, int total);

    void onStart();
}
