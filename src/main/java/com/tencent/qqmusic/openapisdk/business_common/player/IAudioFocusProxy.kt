package com.tencent.qqmusic.openapisdk.business_common.player

import android.content.Context
import android.media.AudioManager

/** Lets the host take over audio focus handling for the player. */
interface IAudioFocusProxy {
    fun updateContext(context: Context?)
    fun requestAudioFocus(listener: AudioManager.OnAudioFocusChangeListener?): Boolean
    fun abandonAudioFocus(listener: AudioManager.OnAudioFocusChangeListener?): Boolean
}
