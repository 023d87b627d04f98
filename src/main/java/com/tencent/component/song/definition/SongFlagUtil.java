/*
 * Tests single bits of a song's disc value, not its flag word. Each private check returns false
 * for a negative disc and otherwise reports whether its bit is set, with no bit-1 gate.
 */
package com.tencent.component.song.definition;

import com.tencent.component.song.SongInfo;

public final class SongFlagUtil {
    private static final int FLAG_BIT_1 = 1;
    private static final int FLAG_BIT_8192 = 8192;
    private static final int FLAG_BIT_16384 = 16384;

    private static boolean hasFlagBit8192(@org.jetbrains.annotations.NotNull SongInfo songInfo) {
        boolean hasFlag = false;
        // The sign test comes first because a negative int has its high bits set; -1, for example,
        // would otherwise match every mask.
        if (songInfo.getDisc() < 0) {
            return false;
        }
        if ((songInfo.getDisc() & FLAG_BIT_8192) > 0) {
            hasFlag = true;
        }
        return hasFlag;
    }

    private static boolean hasFlagBit1(@org.jetbrains.annotations.NotNull SongInfo songInfo) {
        boolean hasFlag = false;
        if (songInfo.getDisc() < 0) {
            return false;
        }
        if ((songInfo.getDisc() & FLAG_BIT_1) > 0) {
            hasFlag = true;
        }
        return hasFlag;
    }

    private static boolean hasFlagBit16384(@org.jetbrains.annotations.NotNull SongInfo songInfo) {
        boolean hasFlag = false;
        if (songInfo.getDisc() < 0) {
            return false;
        }
        if ((songInfo.getDisc() & FLAG_BIT_16384) > 0) {
            hasFlag = true;
        }
        return hasFlag;
    }
}
