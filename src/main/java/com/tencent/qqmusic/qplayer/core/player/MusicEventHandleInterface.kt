package com.tencent.qqmusic.qplayer.core.player

/**
 * Receives the player events that MusicPlayerHelper hands out: op is the event code (200 play
 * state, 201 song change, 202 list change, ...), arg its value.
 */
fun interface MusicEventHandleInterface {
    fun updateMusicPlayEvent(op: Int, arg: Any?)
}
