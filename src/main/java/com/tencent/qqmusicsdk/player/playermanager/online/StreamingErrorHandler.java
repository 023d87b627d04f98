/*
 * Decides whether a streaming read error gets a retry and counts retries per URI, allowing at most
 * one retry for each URI.
 */
package com.tencent.qqmusicsdk.player.playermanager.online;

import android.net.Uri;

import androidx.annotation.Nullable;

import com.tencent.qqmusicsdk.player.playermanager.exceptions.HttpReadException;
import com.tencent.qqmusicsdk.player.playermanager.exceptions.TPDownloadProxyPlayException;

import java.io.IOException;

public class StreamingErrorHandler {
    public static final int MAX_RETRY_COUNT = 1;
    public int retryCount;

    @Nullable
    public Uri uri;

    // Retries once after 1s for HTTP read or proxy play errors; -1 means no retry.
    public long getRetryDelay(IOException exception) {
        // Only the exception's cause is checked. An IOException whose cause is not one of these
        // types gets -1. Example: the first wrapped HttpReadException returns 1000, and the next
        // one returns -1.
        Throwable cause = exception.getCause();
        if (!(cause instanceof HttpReadException) && !(cause instanceof TPDownloadProxyPlayException)) {
            return -1L;
        }
        if (this.retryCount < 1) {
            this.retryCount++;
            return 1000L;
        }
        return -1L;
    }

    public void setUri(Uri uri) {
        // Setting the same URI again keeps the count, so the single retry is not renewed; a new
        // URI resets the count to zero.
        if (!uri.equals(this.uri)) {
            this.retryCount = 0;
            this.uri = uri;
            return;
        }
        this.uri = uri;
    }
}
