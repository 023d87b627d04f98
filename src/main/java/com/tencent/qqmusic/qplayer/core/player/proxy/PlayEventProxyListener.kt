package com.tencent.qqmusic.qplayer.core.player.proxy

/** Player events that a host receives through QQMusicServiceProxyHelper.registerCallback. */
interface PlayEventProxyListener {
    fun notifyPlayModeChanged(playMode: Int)

    fun notifyPlaylistChanged()

    fun notifyPlaySongChanged()

    fun notifyStateChanged(stateInt: Int)
}
