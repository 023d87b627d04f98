/*
 * Supplies a fixed palette for a magic-color lookup: a shared table pairs string bounds running
 * from "0" up to "360" with one hex color each. Each lookup hands the table to
 * DynamicNormalDefineMagicColor, which turns an index into a pair of ints.
 */
package com.tencent.qqmusicwatch.global

import com.tencent.qqmusic.openapisdk.playerui.ColorRange
import com.tencent.qqmusic.openapisdk.playerui.magiccolor.DynamicNormalDefineMagicColor
import com.tencent.qqmusic.openapisdk.playerui.magiccolor.IDefineMagicColor

class DefineLocalDarkColorfulMagicColor : IDefineMagicColor {

    companion object {
        /**
         * Entries are listed in ascending order of their bounds. The first two both use "0","0",
         * and each entry carries exactly one color string.
         */
        private val colorRanges = listOf(
            ColorRange(listOf("0", "0"), listOf("#A0A0A0")),
            ColorRange(listOf("0", "0"), listOf("#808080")),

            ColorRange(listOf("0", "16"), listOf("#F9838A")),
            ColorRange(listOf("17", "25"), listOf("#F29F61")),
            ColorRange(listOf("26", "34"), listOf("#F4B257")),
            ColorRange(listOf("35", "45"), listOf("#E5BF45")),
            ColorRange(listOf("46", "57"), listOf("#CECA4D")),
            ColorRange(listOf("58", "69"), listOf("#DEC94E")),
            ColorRange(listOf("70", "81"), listOf("#AEC631")),
            ColorRange(listOf("82", "94"), listOf("#A2CB62")),
            ColorRange(listOf("95", "109"), listOf("#8ACB5C")),
            ColorRange(listOf("110", "130"), listOf("#78D067")),
            ColorRange(listOf("131", "144"), listOf("#62CB75")),
            ColorRange(listOf("145", "158"), listOf("#44CE7D")),
            ColorRange(listOf("159", "172"), listOf("#56D3A8")),
            ColorRange(listOf("173", "191"), listOf("#5AD1C3")),
            ColorRange(listOf("192", "202"), listOf("#5AC2DB")),
            ColorRange(listOf("203", "214"), listOf("#85C5EE")),
            ColorRange(listOf("215", "227"), listOf("#8DBBF3")),
            ColorRange(listOf("228", "260"), listOf("#95A7F0")),
            ColorRange(listOf("261", "271"), listOf("#CBAAFE")),
            ColorRange(listOf("271", "281"), listOf("#CDA1F4")),
            ColorRange(listOf("282", "298"), listOf("#DC8DF6")),
            ColorRange(listOf("297", "312"), listOf("#E992ED")),
            ColorRange(listOf("313", "325"), listOf("#FA97E4")),
            ColorRange(listOf("326", "338"), listOf("#F8A8D5")),
            ColorRange(listOf("339", "354"), listOf("#FFA2C2")),
            ColorRange(listOf("355", "360"), listOf("#FE9AA2")),
        )
    }

    /**
     * Builds a new delegate on every call and returns its result unchanged. toMutableList gives
     * each delegate its own copy, so the companion's read-only table is never handed out for
     * mutation.
     */
    override fun getMagicColors(index: Int): Pair<Int, Int> {
        return DynamicNormalDefineMagicColor(colorRanges.toMutableList()).getMagicColors(index)
    }
}
