/*
 * Decides whether a failed HTTP read should be retried, allowing a limited number of retries per
 * uri with a fixed delay. setUri resets the retry count whenever the uri changes, so the limit
 * applies to each uri separately.
 */
package com.tencent.blackkey.backend.frameworks.streaming.audio.playback;

import android.net.Uri;
import android.support.annotation.Nullable;

import com.tencent.blackkey.media.player.exceptions.HttpReadException;

import java.io.IOException;

public final class HttpRetryPolicy {
    /* 同一 uri 最多重试次数 */
    private static final int DEFAULT_RETRY_LIMIT = 1;

    @Nullable
    public Uri uri;
    public int retryCount;

    /**
     * Returns the delay in milliseconds before a retry, or -1 for no retry. Only an
     * HttpReadException cause with resultState -12 is retried. For example, the first call returns
     * 1000 and raises retryCount to 1; the next call for the same uri returns -1.
     */
    public final long getRetryDelay(IOException exception) {
        Throwable cause = exception.getCause();
        if (!(cause instanceof HttpReadException)) {
            return -1L;
        }
        int resultState = ((HttpReadException) cause).resultState;
        switch (resultState) {
            case -12:
                if (retryCount < DEFAULT_RETRY_LIMIT) {
                    retryCount++;
                    return 1000L;
                }
                break;
        }
        return -1L;
    }

    public final void setUri(Uri uri) {
        // uri must not be null; setting the same uri again keeps the count, so the retry allowance
        // is not renewed.
        if (!uri.equals(this.uri)) {
            retryCount = 0;
        }
        this.uri = uri;
    }
}
