/*
 * Holds the range of recommended songs to add, from 3 up to 5.
 */
package com.tencent.qqmusicsdk.player.playlist;

import org.jetbrains.annotations.NotNull;

public final class MusicRadioConstants {

    @NotNull
    public static final MusicRadioConstants INSTANCE = new MusicRadioConstants();

    /**
     * 添加推荐歌曲数量范围
     */
    public static final int MAX_SONG_COUNT = 5;

    public static final int MIN_SONG_COUNT = 3;

}
