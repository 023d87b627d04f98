/*
 * Implements the player process's PlayerProcessCallback by forwarding most calls to an optional
 * PlayerProcessProxyCallback, converting SongInfomation where the target needs other types. With
 * no callback, forwarding calls do nothing, boolean queries answer false and getPlayingUrl answers
 * an empty string. Several methods ignore the callback and return fixed values: no notification,
 * playback state 0, position 0, not playable and an empty song id. Audio focus is wrapped in
 * AudioFocusIntImpl and audio information comes from MediaMetadataManager, so neither is taken
 * from the callback.
 */
package com.tencent.qqmusic.qplayer.core.player.proxy

import android.app.Notification
import android.app.Service
import android.content.Context
import android.content.Intent
import com.tencent.qqmusic.mediaplayer.AudioInformation
import com.tencent.qqmusic.qplayer.core.player.toSongInfo
import com.tencent.qqmusicplayerprocess.util.PlayerProcessCallback
import com.tencent.qqmusicsdk.player.listener.AudioFocusInt
import com.tencent.qqmusicsdk.protocol.SongInfomation

class PlayerProcessProxyCallbackImpl(
    private val callback: PlayerProcessProxyCallback? = null
) : PlayerProcessCallback {

    override fun buildNotification(infomation: SongInfomation?): Notification? {
        return null
    }

    override fun getAudioFocus(context: Context): AudioFocusInt {
        // A focus object is returned even with no callback; the proxy handed to AudioFocusIntImpl
        // is then null.
        return AudioFocusIntImpl(context, callback?.getAudioFocusProxy(context))
    }

    override fun onSongChanged(info: SongInfomation, playWhenReady: Boolean) {
        // The song is converted with toSongInfo before forwarding, and playWhenReady passes
        // through unchanged.
        callback?.playSong(info.toSongInfo(), playWhenReady)
    }

    override fun onPlayStopped() {
    }

    override fun onPlayPrepared() {
        callback?.release()
    }

    override fun onPause() {
        callback?.stop()
    }

    override fun getPlaybackState(): Int {
        return 0
    }

    override fun saveAudioPath(path: String?, title: String?) {
        callback?.updateTitle(path, title)
    }

    override fun handleIntent(intent: Intent?) {
    }

    override fun updateProgress(path: String?, position: Long) {
        callback?.updateProgress(path, position)
    }

    override fun onSeek(seekCode: Int, position: Long) {
    }

    override fun getPlayingUrl(): String {
        // orEmpty turns a missing callback or a null path into an empty string, because the
        // override must return a non-null String.
        return callback?.getCurrentPath().orEmpty()
    }

    override fun onServiceStop() {
        callback?.resume()
    }

    override fun release() {
        callback?.pause()
    }

    override fun isSongCached(packageName: String): Boolean {
        // Answers false both when the callback is absent and when it says false, so callers cannot
        // tell the two cases apart.
        return callback?.isDownloaded(packageName) ?: false
    }

    override fun isPlayable(): Boolean {
        return false
    }

    override fun getSongId(): String? {
        return ""
    }

    override fun recordPlayPosition(path: String?, position: Long) {
        callback?.startPlay(path, position)
    }

    override fun onSongStart(info: SongInfomation?, position: Long) {
    }

    override fun setRepeatEnabled(enabled: Boolean) {
        callback?.setMute(enabled)
    }

    override fun onServiceCreated(mContext: Service) {
        callback?.attachService(mContext)
    }

    override fun setErrorState(config: String, errorCode: Int) {
        callback?.setPlayMode(config, errorCode)
    }

    override fun isPlaying(): Boolean {
        return callback?.canResume() ?: false
    }

    override fun showMessage(mContext: Context, curQQNum: String) {
        callback?.initialize(mContext, curQQNum)
    }

    override fun isLocalFile(packageName: String): Boolean {
        return callback?.isCached(packageName) ?: false
    }

    override fun onSongUrlResolved(
        songInfo: SongInfomation?,
        retryLimit: Long,
        url: String?
    ) {
        // A null songInfo makes this a no-op. Otherwise the four album and singer identifiers are
        // bundled into AlbumCoverData, a null name or singer name becomes an empty string, and
        // retryLimit and url are passed on as given.
        songInfo?.let {
            val coverData = AlbumCoverData(
                albumId = it.albumId,
                albumMid = it.albumMid,
                albumPMid = it.albumPMId,
                singerPMid = it.singerPMid
            )
            callback?.onSongChanged(
                it.songId,
                it.name.orEmpty(),
                it.singerName.orEmpty(),
                coverData,
                retryLimit,
                url,
            )
        }
    }

    override fun getCurrentPosition(): Long {
        return 0
    }

    override fun canSeek(position: Long): Boolean {
        return callback?.canSeek(position) ?: false
    }

    override fun getAudioInformation(path: String?): AudioInformation? {
        return MediaMetadataManager.getAudioInformation(path)
    }

}
