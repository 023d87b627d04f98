package com.tencent.blackkey.backend.frameworks.streaming.audio.path;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.tencent.blackkey.media.player.PlayArgs;
import com.tencent.component.song.definition.SongQuality;

/**
 * Returns null when this strategy finds no usable file; PlayPathLoader then falls back to its
 * other strategy.
 */
public interface PathLoadStrategy {
    /**
     * @param context 上下文
     * @param args 播放参数
     * @param quality 文件质量
     * @param preferLocal 是否可以使用本地文件代替
     * @return 文件路径
     */
    @Nullable
    PlayPath load(@NonNull Context context, @NonNull PlayArgs args, SongQuality quality, boolean preferLocal);
}
