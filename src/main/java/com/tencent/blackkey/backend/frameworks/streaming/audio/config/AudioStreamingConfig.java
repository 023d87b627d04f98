package com.tencent.blackkey.backend.frameworks.streaming.audio.config;

import com.google.gson.annotations.SerializedName;

/**
 * The "audioStreaming" part of the server config; preloadSeconds is how many seconds of a song
 * the first-piece cache preloads (callers fall back to 30 when it is absent or not positive);
 * prefetchCount and cacheCount size the streaming cache (StreamingCacheHandler's defaults apply
 * when they are not positive).
 */
public class AudioStreamingConfig {
    @SerializedName("preloadSeconds")
    public int preloadSeconds;
    @SerializedName("prefetchCount")
    public int prefetchCount;
    @SerializedName("cacheCount")
    public int cacheCount;
}
