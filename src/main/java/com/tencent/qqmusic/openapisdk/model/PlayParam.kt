/*
 * Holds the arguments of one play request: the list type and id, its songs, the start index, play
 * mode, source and whether playback starts at once.
 */
package com.tencent.qqmusic.openapisdk.model

data class PlayParam(
    val playListType: Int = 0,
    val playListTypeId: Long = 0L,
    val songList: List<SongInfo> = emptyList(),
    val startPos: Int = 0,
    val playMode: Int,
    val from: Int = 0,
    var startPlay: Boolean = true
) {
    /**
     * Leaves songList out, so the text does not grow with the number of songs.
     */
    override fun toString(): String {
        return "playListType = $playListType, playListTypeId = $playListTypeId, startPos = $startPos, " +
                "playMode = $playMode, from = $from, startPlay = $startPlay"
    }
}
