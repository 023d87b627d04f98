/*
 * Application-level state with three values, in declaration order Initiating, ForegroundRunning,
 * BackgroundRunning.
 */
package com.tencent.qqmusic.qplayer.baselib.lifecycle;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

/**
 * 标识应用状态。<br>
 * 应用状态是对于应用的状态描述，即应用处于前台或者处于后台等等。应用状态可通知功能状态，例如歌曲播放时置于后台，需要<br>
 * 展示通知栏状态。
 */
public enum AppState {
    /**
     * AppState未知，一般为Application#onCreate执行之前。
     */
    Initiating,
    /**
     * 应用处于前台，或者具备前台执行权
     */
    ForegroundRunning,
    /**
     * 应用处于后台，或者被后台所驱动（即歌曲在后台播放，但是音乐进程具备后台执行权）。
     */
    BackgroundRunning;

    /**
     * Built once from values(), so getEntries returns the same list instance on every call.
     */
    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<AppState> getEntries() {
        return $ENTRIES;
    }
}
