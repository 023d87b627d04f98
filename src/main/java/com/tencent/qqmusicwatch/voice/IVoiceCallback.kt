package com.tencent.qqmusicwatch.voice

/**
 * What the voice assistant asks of the app's player, as VoiceManager hands it on: play controls,
 * play mode (0 list cycle, -1 single cycle), favourite changes and the recognised text.
 */
interface IVoiceCallback {
    fun onPlayModeChanged(mode: Int)
    fun onCollectChanged(mediaId: String, collect: Boolean)
    fun onVoiceText(text: String?)
    fun play(mediaId: String)
    fun resume()
    fun pause()
    fun stop()
    fun prev()
    fun next()
    fun seekTo(milliseconds: Int)
    fun setSource(mediaSource: MediaSource)
}
