/*
 * Three brightness levels for audio, each holding a fixed text label that getReportName returns
 * for reporting.
 */
package com.tencent.qqmusic.openapisdk.core.player.musictherapy;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum AudioBrightnessEnum {
    HEAVY("厚重"),
    MILDNESS("温和"),
    BRIGHTNESS("明亮");

    /**
     * Built once from values(), so getEntries hands back the same list in declaration order:
     * HEAVY, MILDNESS, BRIGHTNESS.
     */
    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    private final String reportName;

    AudioBrightnessEnum(String reportName) {
        this.reportName = reportName;
    }

    @NotNull
    public final String getReportName() {
        return this.reportName;
    }

    @NotNull
    public static EnumEntries<AudioBrightnessEnum> getEntries() {
        return $ENTRIES;
    }
}
