/*
 * A callback that receives a progress value in milliseconds.
 */
package com.tencent.blackkey.media.player.progress;

public interface ProgressListener {
    void onProgress(long progressInMillis);
}
