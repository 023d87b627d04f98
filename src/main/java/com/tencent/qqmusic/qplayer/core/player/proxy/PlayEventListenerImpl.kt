/*
 * Adapts the player process's PlayEventListener to a PlayEventProxyListener by forwarding each of
 * its four callbacks, with the same arguments, to the wrapped listener; it keeps no state and
 * filters nothing.
 */
package com.tencent.qqmusic.qplayer.core.player.proxy

import com.tencent.qqmusicplayerprocess.service.PlayEventListener

internal class PlayEventListenerImpl(private val playEventProxyListener: PlayEventProxyListener) :
    PlayEventListener {

    override fun notifyPlayModeChanged(playMode: Int) {
        playEventProxyListener.notifyPlayModeChanged(playMode)
    }

    override fun notifyPlaylistChanged() {
        playEventProxyListener.notifyPlaylistChanged()
    }

    override fun notifyPlaySongChanged() {
        playEventProxyListener.notifyPlaySongChanged()
    }

    override fun notifyStateChanged(stateInt: Int) {
        playEventProxyListener.notifyStateChanged(stateInt)
    }
}
