/*
 * Sets out what a playback source must provide: an id, a check on whether it accepts given play
 * arguments, a way to build a streaming request from them, and the cache strategy to use.
 */
package com.tencent.qqmusicsdk.player.playermanager.provider;

import androidx.annotation.NonNull;

import com.tencent.qqmusicsdk.player.playermanager.cache.ICacheStrategy;
import com.tencent.qqmusicsdk.player.playermanager.exceptions.StreamSourceException;
import com.tencent.qqmusicsdk.player.playermanager.playback.PlayArgs;
import com.tencent.qqmusicsdk.player.playermanager.streaming.StreamingRequest;

/**
 * 使用指定格式的URL提供播放能力
 */
public interface IPlaySource {

    @NonNull
    String getId();

    boolean canHandle(@NonNull PlayArgs playArgs);

    /**
     * Signals failure by throwing StreamSourceException rather than by returning null.
     */
    @NonNull
    StreamingRequest createStreamingRequest(@NonNull PlayArgs playArgs) throws StreamSourceException;

    @NonNull
    ICacheStrategy getCacheStrategy();
}
