/*
 * Holds user-facing message texts for playback, storage and network failures as static string
 * constants, read by name from elsewhere.
 */
package com.tencent.qqmusicwatch.global;

import org.jetbrains.annotations.NotNull;

public final class StringConstants {
    /**
     * Each value is a compile-time constant, so Java copies it into every class that reads it, and
     * changing a text needs those classes recompiled too.
     */
    @NotNull
    public static final String SPEAKER_OCCUPIED = "音响被占用，请稍后重试";
    @NotNull
    public static final String SONG_FORMAT_UNSUPPORTED = "歌曲格式异常，暂不支持播放";
    @NotNull
    public static final String SD_CARD_UNAVAILABLE = "SD卡不可用，暂时无法播放歌曲";
    @NotNull
    public static final String NO_PLAYABLE_SONG = "没有可以播放的歌曲";
    @NotNull
    public static final String SONG_CANNOT_PLAY = "该歌曲无法播放";
    @NotNull
    public static final String SONG_FILE_NOT_FOUND = "歌曲文件不存在";
    @NotNull
    public static final String SONG_URL_FETCH_FAILED = "获取歌曲链接失败，请稍后重试或登录后重试";
    @NotNull
    public static final String NETWORK_CONNECTION_ERROR = "网络连接异常，请稍后再试";
    @NotNull
    public static final String NETWORK_ERROR_CHECK_STATUS = "网络异常，请检查网络状态";
    @NotNull
    public static final String NETWORK_ERROR_CANNOT_PLAY = "当前网络异常，暂时无法播放";
    @NotNull
    public static final StringConstants INSTANCE = new StringConstants();
}
