/*
 * Holds a table, indexed by SongQuality ordinal, that maps five qualities to switch case numbers 1
 * to 5.
 */
package com.tencent.component.song.definition;

public final class SongQualityMapping {
    // Maps each SongQuality ordinal to its switch case index.
    public static final int[] $SwitchMap$com$tencent$component$song$definition$SongQuality = new int[SongQuality.values().length];

    static {
        // Any SongQuality constant not listed here keeps the array default 0, which none of these
        // cases use.
        $SwitchMap$com$tencent$component$song$definition$SongQuality[SongQuality.NULL.ordinal()] = 1;
        $SwitchMap$com$tencent$component$song$definition$SongQuality[SongQuality.LOW.ordinal()] = 2;
        $SwitchMap$com$tencent$component$song$definition$SongQuality[SongQuality.NORMAL.ordinal()] = 3;
        $SwitchMap$com$tencent$component$song$definition$SongQuality[SongQuality.HQ.ordinal()] = 4;
        $SwitchMap$com$tencent$component$song$definition$SongQuality[SongQuality.SQ.ordinal()] = 5;
    }
}
