/*
 * Describes a source of playable streams: a non-null name, a CacheManager from getConfig, whether
 * seeking is supported, and openStream, which turns PlayArgs into a StreamingRequest or throws
 * StreamSourceException.
 */
package com.tencent.blackkey.media.source;

import android.support.annotation.NonNull;

import com.tencent.blackkey.media.player.PlayArgs;
import com.tencent.blackkey.media.player.cache.CacheManager;
import com.tencent.blackkey.media.player.exceptions.StreamSourceException;
import com.tencent.qqmusic.mediaplayer.upstream.StreamingRequest;

public interface StreamSource {

    @NonNull
    String getSourceName();

    @NonNull
    CacheManager getConfig();

    @NonNull
    StreamingRequest openStream(@NonNull PlayArgs playArgs) throws StreamSourceException;

    boolean isSeekable();
}
