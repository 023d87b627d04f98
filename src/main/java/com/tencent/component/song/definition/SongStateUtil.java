/*
 * Reads bit 2 of a song's flags. The setter sets or clears that bit and writes the result to the
 * tryBegin field of getBasic().
 */
package com.tencent.component.song.definition;

import com.tencent.component.song.SongInfo;

public final class SongStateUtil {
    private static final int FLAG_BIT_2 = 2;

    private static void setFlagBit2(SongInfo songInfo, boolean set) {
        int newFlags;
        int flags = songInfo.getFlags();
        if (set) {
            newFlags = flags | FLAG_BIT_2;
        } else {
            // -3 has every bit set except bit 2.
            newFlags = flags & -3;
        }
        songInfo.getBasic().tryBegin = newFlags;
    }

    public static boolean hasFlagBit2(SongInfo songInfo) {
        return (songInfo.getFlags() & FLAG_BIT_2) > 0;
    }
}
