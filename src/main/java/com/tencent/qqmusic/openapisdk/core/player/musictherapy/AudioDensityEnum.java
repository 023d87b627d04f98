/*
 * Three density levels, LOW to HIGH, each carrying a fixed text label that getReportName returns
 * for reporting.
 */
package com.tencent.qqmusic.openapisdk.core.player.musictherapy;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum AudioDensityEnum {
    LOW("低"),
    MIDDLE("中"),
    HIGH("高");

    /**
     * Cached entry list in declaration order; getEntries returns this one instance on every call.
     */
    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    private final String reportName;

    AudioDensityEnum(String reportName) {
        this.reportName = reportName;
    }

    @NotNull
    public final String getReportName() {
        return this.reportName;
    }

    @NotNull
    public static EnumEntries<AudioDensityEnum> getEntries() {
        return $ENTRIES;
    }
}
