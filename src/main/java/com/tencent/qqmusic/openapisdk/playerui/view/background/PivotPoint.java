/*
 * Lists ten pivot positions as an enum: a 3x3 grid of left/center/right by top/center/bottom, plus
 * ALIX_CENTER. getEntries exposes them as a cached list.
 */
package com.tencent.qqmusic.openapisdk.playerui.view.background;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum PivotPoint {
    LEFT_TOP,
    LEFT_CENTER,
    LEFT_BOTTOM,
    CENTER_TOP,
    CENTER,
    CENTER_BOTTOM,
    RIGHT_TOP,
    RIGHT_CENTER,
    RIGHT_BOTTOM,
    ALIX_CENTER;

    /**
     * Built once from values(), so getEntries returns the same list on every call.
     */
    private static final EnumEntries ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<PivotPoint> getEntries() {
        return ENTRIES;
    }
}
