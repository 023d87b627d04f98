/*
 * Song record whose fields are private and exposed only through getter methods.
 */
package com.tencent.qqmusic.openapisdk.playerui.data

data class EffectSongInfo(
    private val songId: Long,
    private val songName: String,
    private val singer: String,
    private val bmp: Long) {
    fun getSongNameValue() = songName

    fun getSingerName() = singer

    fun getSongIdValue() = songId

    /**
     * Returns the field named bmp.
     */
    fun getBpmValue() = bmp
}
