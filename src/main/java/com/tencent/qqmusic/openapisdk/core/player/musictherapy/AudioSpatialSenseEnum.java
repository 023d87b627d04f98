/*
 * Three spatial-sense settings, from ROOM through CONCERT_HALL to SQUARE, each with a fixed text
 * label exposed by getReportName.
 */
package com.tencent.qqmusic.openapisdk.core.player.musictherapy;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum AudioSpatialSenseEnum {
    ROOM("房间"),
    CONCERT_HALL("演奏厅"),
    SQUARE("广场");

    /**
     * Computed at class load from values(), so getEntries allocates nothing and yields ROOM,
     * CONCERT_HALL, SQUARE in that order.
     */
    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    private final String reportName;

    AudioSpatialSenseEnum(String reportName) {
        this.reportName = reportName;
    }

    @NotNull
    public final String getReportName() {
        return this.reportName;
    }

    @NotNull
    public static EnumEntries<AudioSpatialSenseEnum> getEntries() {
        return $ENTRIES;
    }
}
