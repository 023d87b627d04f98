/*
 * Lists log categories, each pairing a title string with a long interval. Other uses 900000, which
 * is thirty times the 30000 shared by Crash, User and PullLog. The getters return these values
 * unchanged.
 */
package com.tencent.qqmusic.qplayer.log.scheduler;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum LogType {
    Other("otherLog", 900000),
    Crash("crashLog", 30000),
    User("userUploadLog", 30000),
    PullLog("pullUploadLog", 30000);

    @NotNull
    public static final EnumEntries<LogType> getEntries() {
        return $ENTRIES;
    }

    /**
     * Built once from values() when the class is initialised; getEntries hands out this cached
     * list.
     */
    private static final EnumEntries<LogType> $ENTRIES = EnumEntriesKt.enumEntries(values());
    private final long interval;
    @NotNull
    private final String title;

    private LogType(String title, long interval) {
        this.title = title;
        this.interval = interval;
    }

    public final long getInterval() {
        return this.interval;
    }

    @NotNull
    public final String getTitle() {
        return this.title;
    }
}
