/*
 * Forwards internal audio focus changes to the focus listener on PlayerManagerImpl's special-need
 * interface, if one is set.
 */
package com.tencent.qqmusic.qplayer.core

import com.tencent.qqmusicsdk.player.listener.IQQMusicInternalAudioFocusInterceptor

internal class AudioFocusInterceptor : IQQMusicInternalAudioFocusInterceptor {
    override fun onFocusChange(focusChange: Int): Boolean {
        val listener = PlayerManagerImpl.mainSpecialNeedInterface?.audioFocusListener
        // False when the interface or listener is missing, otherwise the listener's own answer.
        return listener != null && listener.onAudioFocusChange(focusChange)
    }
}
