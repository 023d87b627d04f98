/*
 * Gives a schema name and a numeric key from a Uri; getting the key may throw.
 */
package com.tencent.blackkey.backend.frameworks.streaming.url;

import android.net.Uri;

import org.jetbrains.annotations.NotNull;

public interface MediaSchema {

    @NotNull
    String getSchema();

    long getMediaKey(@NotNull Uri uri) throws Throwable;
}
