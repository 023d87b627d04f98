/*
 * Receives playback events: state changes, start and end, seek completion, buffering, errors,
 * song, playlist and mode changes, sound-effect results and back events. Every method has an empty
 * default body, so a listener overrides only the events it needs.
 */
package com.tencent.qqmusicplayerprocess.service

import android.os.Bundle

interface PlayEventListener {
    fun notifyStateChanged(state: Int) {}

    fun notifyPlayEnd() {}

    fun notifyPlaySeekComplete(position: Int) {}

    fun notifyEvent(event: Int, arg1: Int, arg2: Int) {}

    fun notifyBufferCompleted() {}

    fun notifyPlayError(what: Int, arg1: Int, arg2: Int) {}

    fun notifyPlaySongChanged() {}

    fun notifyPlaylistChanged() {}

    fun notifyPlayStart() {}

    fun notifyPlayModeChanged(mode: Int) {}

    fun notifyPlaySoundEffectChange(result: Pair<Boolean, String>, param: Bundle) {}

    fun notifyBackEvent(event: Int, arg: Int, message: String?) {}
}
