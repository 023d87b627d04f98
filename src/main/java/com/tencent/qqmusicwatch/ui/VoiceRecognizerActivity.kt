package com.tencent.qqmusicwatch.ui

import android.net.Uri
import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.tencent.ai.tvs.api.TVSApi
import com.tencent.qqmusicwatch.BaseActivity
import com.tencent.qqmusicwatch.R
import com.tencent.qqmusicwatch.player.MusicListManager
import com.tencent.qqmusicwatch.player.PlayManager
import com.tencent.qqmusicwatch.voice.IVoiceCallback
import com.tencent.qqmusicwatch.voice.MediaSource
import com.tencent.qqmusicwatch.voice.VoiceManager

/**
 * The voice button's screen where the system voice assistant is not used: recognition runs while
 * the screen is shown and stops when it leaves; VoiceManager hands what was said to this screen,
 * which shows the recognised text and carries out the player commands.
 */
class VoiceRecognizerActivity : BaseActivity(), IVoiceCallback {
    private lateinit var textView: TextView

    override fun createView(): View = TextView(this).apply {
        gravity = Gravity.CENTER
        setTextColor(resources.getColor(R.color.white))
        setCompoundDrawablesWithIntrinsicBounds(0, android.R.drawable.ic_btn_speak_now, 0, 0)
        textView = this
    }

    override fun initData() = VoiceManager.setVoiceCallback(this)

    override fun onResume() {
        super.onResume()
        TVSApi.getInstance().getSpeakManager()?.startManualWakeup(1)
    }

    override fun onPause() {
        TVSApi.getInstance().getSpeakManager()?.stopRecognizing()
        super.onPause()
    }

    override fun onVoiceText(text: String?) = runOnUiThread { textView.text = text }
    override fun onPlayModeChanged(mode: Int) = MusicListManager.setPlayMode(mode)
    override fun onCollectChanged(mediaId: String, collect: Boolean) {
        val id = mediaId.toLongOrNull() ?: return
        if (collect) MusicListManager.mCollectSongIds.addIfAbsent(id) else MusicListManager.mCollectSongIds.remove(id)
    }
    override fun play(mediaId: String) {
        MusicListManager.insertSongAndPlay(mediaId.toLongOrNull() ?: return)
    }
    override fun resume() = PlayManager.resume()
    override fun pause() = PlayManager.pause()
    override fun stop() = PlayManager.stop()
    override fun prev() = MusicListManager.playPrevSong()
    override fun next() = MusicListManager.playNextSong(false)
    override fun seekTo(milliseconds: Int) = PlayManager.seekTo(milliseconds)

    /** An audio address from the assistant is played as it is; it is not a song of the list. */
    override fun setSource(mediaSource: MediaSource) {
        MusicListManager.playFrom = 0
        PlayManager.playSong(Uri.parse(mediaSource.url ?: return))
    }
}
