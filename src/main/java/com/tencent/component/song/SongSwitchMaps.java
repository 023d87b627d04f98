/*
 * Holds ten int lookup tables that turn an enum constant into a small case number: eight for
 * SongQuality and two for SongType. Each table is sized to its enum's values().length and indexed
 * by ordinal(), so a lookup reads table[constant.ordinal()] and a switch on that number picks the
 * branch. The static initializer builds all the tables once, on first use of the class, and
 * nothing here changes them afterward. The eight SongQuality tables hold identical contents, and
 * so do the two SongType tables.
 */
package com.tencent.component.song;

import com.tencent.component.song.definition.SongQuality;
import com.tencent.component.song.definition.SongType;

import kotlin.Metadata;

/**
 * Kotlin metadata read by Kotlin's own tooling; no code in this class reads it.
 */
@Metadata(
    mv = {1, 1, 13},
    bv = {1, 0, 3},
    k = 3
)
public final class SongSwitchMaps {
    // The only table created at its declaration; Java runs this initializer before the static
    // block, so the first writes in that block find the array already allocated.
    public static final int[] $SwitchMap$com$tencent$component$song$definition$SongQuality = new int[SongQuality.values().length];
    // Declared blank final; Java requires each such static final field to be assigned exactly
    // once, and the static block does that.
    public static final int[] $SwitchMap$com$tencent$component$song$definition$SongQuality$;
    public static final int[] $SwitchMap$com$tencent$component$song$definition$SongQuality$$;
    public static final int[] $SwitchMap$com$tencent$component$song$definition$SongQuality$$$;
    // The first of the two SongType tables; it and the last field receive the same nine entries.
    public static final int[] $SwitchMap$com$tencent$component$song$definition$SongType;
    // Four more SongQuality tables, filled in the order they are declared here.
    public static final int[] $SwitchMap$com$tencent$component$song$definition$SongQuality$$$$;
    public static final int[] $SwitchMap$com$tencent$component$song$definition$SongQuality$$$$$;
    public static final int[] $SwitchMap$com$tencent$component$song$definition$SongQuality$$$$$$;
    public static final int[] $SwitchMap$com$tencent$component$song$definition$SongQuality$$$$$$$;
    public static final int[] $SwitchMap$com$tencent$component$song$definition$SongType$;

    static {
        // Case numbers start at 1, so 0, the default value in a new int array, marks a constant
        // with no case; a SongQuality constant not listed here keeps 0 and matches none of 1 to 5.
        $SwitchMap$com$tencent$component$song$definition$SongQuality[SongQuality.NULL.ordinal()] = 1;
        $SwitchMap$com$tencent$component$song$definition$SongQuality[SongQuality.LOW.ordinal()] = 2;
        $SwitchMap$com$tencent$component$song$definition$SongQuality[SongQuality.NORMAL.ordinal()] = 3;
        // The stored number depends on the constant and not on its position, so HQ reads back 4
        // even if HQ were declared first and had ordinal 0.
        $SwitchMap$com$tencent$component$song$definition$SongQuality[SongQuality.HQ.ordinal()] = 4;
        $SwitchMap$com$tencent$component$song$definition$SongQuality[SongQuality.SQ.ordinal()] = 5;
        // Each later table is allocated just before its writes; moving a write above its
        // allocation would throw NullPointerException while the class initializes.
        $SwitchMap$com$tencent$component$song$definition$SongQuality$ = new int[SongQuality.values().length];
        $SwitchMap$com$tencent$component$song$definition$SongQuality$[SongQuality.NULL.ordinal()] = 1;
        $SwitchMap$com$tencent$component$song$definition$SongQuality$[SongQuality.LOW.ordinal()] = 2;
        $SwitchMap$com$tencent$component$song$definition$SongQuality$[SongQuality.NORMAL.ordinal()] = 3;
        $SwitchMap$com$tencent$component$song$definition$SongQuality$[SongQuality.HQ.ordinal()] = 4;
        $SwitchMap$com$tencent$component$song$definition$SongQuality$[SongQuality.SQ.ordinal()] = 5;
        // Same five pairs as the tables above: NULL 1, LOW 2, NORMAL 3, HQ 4, SQ 5.
        $SwitchMap$com$tencent$component$song$definition$SongQuality$$ = new int[SongQuality.values().length];
        $SwitchMap$com$tencent$component$song$definition$SongQuality$$[SongQuality.NULL.ordinal()] = 1;
        $SwitchMap$com$tencent$component$song$definition$SongQuality$$[SongQuality.LOW.ordinal()] = 2;
        $SwitchMap$com$tencent$component$song$definition$SongQuality$$[SongQuality.NORMAL.ordinal()] = 3;
        $SwitchMap$com$tencent$component$song$definition$SongQuality$$[SongQuality.HQ.ordinal()] = 4;
        $SwitchMap$com$tencent$component$song$definition$SongQuality$$[SongQuality.SQ.ordinal()] = 5;
        $SwitchMap$com$tencent$component$song$definition$SongQuality$$$ = new int[SongQuality.values().length];
        $SwitchMap$com$tencent$component$song$definition$SongQuality$$$[SongQuality.NULL.ordinal()] = 1;
        $SwitchMap$com$tencent$component$song$definition$SongQuality$$$[SongQuality.LOW.ordinal()] = 2;
        $SwitchMap$com$tencent$component$song$definition$SongQuality$$$[SongQuality.NORMAL.ordinal()] = 3;
        $SwitchMap$com$tencent$component$song$definition$SongQuality$$$[SongQuality.HQ.ordinal()] = 4;
        $SwitchMap$com$tencent$component$song$definition$SongQuality$$$[SongQuality.SQ.ordinal()] = 5;
        // Sized by SongType.values().length, separately from the SongQuality tables, and maps nine
        // constants to 1 through 9.
        $SwitchMap$com$tencent$component$song$definition$SongType = new int[SongType.values().length];
        $SwitchMap$com$tencent$component$song$definition$SongType[SongType.LOCAL.ordinal()] = 1;
        $SwitchMap$com$tencent$component$song$definition$SongType[SongType.NORMAL.ordinal()] = 2;
        $SwitchMap$com$tencent$component$song$definition$SongType[SongType.NORMAL_2.ordinal()] = 3;
        $SwitchMap$com$tencent$component$song$definition$SongType[SongType.NORMAL_3.ordinal()] = 4;
        $SwitchMap$com$tencent$component$song$definition$SongType[SongType.URL.ordinal()] = 5;
        $SwitchMap$com$tencent$component$song$definition$SongType[SongType.URL_2.ordinal()] = 6;
        // LOW_QUALITY here is a SongType constant, separate from SongQuality, and takes case 7.
        $SwitchMap$com$tencent$component$song$definition$SongType[SongType.LOW_QUALITY.ordinal()] = 7;
        $SwitchMap$com$tencent$component$song$definition$SongType[SongType.RING.ordinal()] = 8;
        $SwitchMap$com$tencent$component$song$definition$SongType[SongType.KSONG.ordinal()] = 9;
        // The SongQuality tables resume, and the allocations follow the same order as the field
        // declarations.
        $SwitchMap$com$tencent$component$song$definition$SongQuality$$$$ = new int[SongQuality.values().length];
        $SwitchMap$com$tencent$component$song$definition$SongQuality$$$$[SongQuality.NULL.ordinal()] = 1;
        $SwitchMap$com$tencent$component$song$definition$SongQuality$$$$[SongQuality.LOW.ordinal()] = 2;
        $SwitchMap$com$tencent$component$song$definition$SongQuality$$$$[SongQuality.NORMAL.ordinal()] = 3;
        $SwitchMap$com$tencent$component$song$definition$SongQuality$$$$[SongQuality.HQ.ordinal()] = 4;
        $SwitchMap$com$tencent$component$song$definition$SongQuality$$$$[SongQuality.SQ.ordinal()] = 5;
        $SwitchMap$com$tencent$component$song$definition$SongQuality$$$$$ = new int[SongQuality.values().length];
        $SwitchMap$com$tencent$component$song$definition$SongQuality$$$$$[SongQuality.NULL.ordinal()] = 1;
        $SwitchMap$com$tencent$component$song$definition$SongQuality$$$$$[SongQuality.LOW.ordinal()] = 2;
        $SwitchMap$com$tencent$component$song$definition$SongQuality$$$$$[SongQuality.NORMAL.ordinal()] = 3;
        $SwitchMap$com$tencent$component$song$definition$SongQuality$$$$$[SongQuality.HQ.ordinal()] = 4;
        $SwitchMap$com$tencent$component$song$definition$SongQuality$$$$$[SongQuality.SQ.ordinal()] = 5;
        $SwitchMap$com$tencent$component$song$definition$SongQuality$$$$$$ = new int[SongQuality.values().length];
        $SwitchMap$com$tencent$component$song$definition$SongQuality$$$$$$[SongQuality.NULL.ordinal()] = 1;
        $SwitchMap$com$tencent$component$song$definition$SongQuality$$$$$$[SongQuality.LOW.ordinal()] = 2;
        $SwitchMap$com$tencent$component$song$definition$SongQuality$$$$$$[SongQuality.NORMAL.ordinal()] = 3;
        $SwitchMap$com$tencent$component$song$definition$SongQuality$$$$$$[SongQuality.HQ.ordinal()] = 4;
        $SwitchMap$com$tencent$component$song$definition$SongQuality$$$$$$[SongQuality.SQ.ordinal()] = 5;
        $SwitchMap$com$tencent$component$song$definition$SongQuality$$$$$$$ = new int[SongQuality.values().length];
        $SwitchMap$com$tencent$component$song$definition$SongQuality$$$$$$$[SongQuality.NULL.ordinal()] = 1;
        $SwitchMap$com$tencent$component$song$definition$SongQuality$$$$$$$[SongQuality.LOW.ordinal()] = 2;
        $SwitchMap$com$tencent$component$song$definition$SongQuality$$$$$$$[SongQuality.NORMAL.ordinal()] = 3;
        $SwitchMap$com$tencent$component$song$definition$SongQuality$$$$$$$[SongQuality.HQ.ordinal()] = 4;
        $SwitchMap$com$tencent$component$song$definition$SongQuality$$$$$$$[SongQuality.SQ.ordinal()] = 5;
        // The second SongType table repeats the first entry for entry; changing one without the
        // other would make them give different numbers for the same constant.
        $SwitchMap$com$tencent$component$song$definition$SongType$ = new int[SongType.values().length];
        $SwitchMap$com$tencent$component$song$definition$SongType$[SongType.LOCAL.ordinal()] = 1;
        $SwitchMap$com$tencent$component$song$definition$SongType$[SongType.NORMAL.ordinal()] = 2;
        $SwitchMap$com$tencent$component$song$definition$SongType$[SongType.NORMAL_2.ordinal()] = 3;
        $SwitchMap$com$tencent$component$song$definition$SongType$[SongType.NORMAL_3.ordinal()] = 4;
        $SwitchMap$com$tencent$component$song$definition$SongType$[SongType.URL.ordinal()] = 5;
        $SwitchMap$com$tencent$component$song$definition$SongType$[SongType.URL_2.ordinal()] = 6;
        $SwitchMap$com$tencent$component$song$definition$SongType$[SongType.LOW_QUALITY.ordinal()] = 7;
        $SwitchMap$com$tencent$component$song$definition$SongType$[SongType.RING.ordinal()] = 8;
        // Every array is sized from values().length, so each ordinal() index is in bounds; any
        // exception thrown in this block would appear as ExceptionInInitializerError on first use
        // and leave the class unusable.
        $SwitchMap$com$tencent$component$song$definition$SongType$[SongType.KSONG.ordinal()] = 9;
    }
}
