/*
 * Gives inert answers to every main-process query so the player process can run with nothing
 * supplied. String getters return an empty string rather than null, numeric ones return 0, and
 * boolean checks return false except isForeground. Commands, notifications and reports are
 * dropped. No state is held, so no call affects a later one, and subclasses override only the
 * members they can serve.
 */
package com.tencent.qqmusicplayerprocess.service

import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.os.IBinder
import com.tencent.qqmusic.openapisdk.core.NoImplFoundException
import com.tencent.qqmusicsdk.protocol.SessionInfo
import com.tencent.qqmusicsdk.protocol.SongInfomation
import com.tencent.qqmusicsdk.protocol.SongStatus

open class DefaultMainProcessInterfaceImpl : IMainProcessInterface {
    override fun getSessionInfo(): SessionInfo? {
        return null
    }

    override fun setPlaybackSpeed(speed: Int, flag: Int) {

    }

    override fun getCurrentSongName(): String? = ""
    override fun getCurrentAlbumName(): String? = ""
    override fun getCurrentLyric(): String? = ""
    /**
     * Declared open without override, so it is not an IMainProcessInterface member and only code
     * typed to this class or a subclass can call it. The same holds for getCurrentPosition,
     * getRepeatMode, getCurrentQuality and handleSongIds.
     */
    open fun getCurrentSongMid(): String? = ""
    override fun getPlayListId(): String? = ""
    open fun getCurrentPosition(): Long = 0
    open fun getRepeatMode(): Int = 0
    override fun getDownloadPath(): String? = ""

    override fun getStringForKey(key: String?): String? {
        return ""
    }

    override fun init() {

    }

    override fun getSessionKey(): String? = ""
    override fun getDeviceId(): String? = ""
    override fun getOpenId(): String? = ""
    override fun getAlbumCover(): String? = ""

    override fun getSongInfoValue(songInfo: SongInfomation?, key: String?): String? {
        return ""
    }

    override fun getCacheKey(key: String?): String? {
        return ""
    }

    /**
     * Returns an empty array whatever the list length, not one flag per entry. Callers indexing it
     * by list position must check its size first.
     */
    override fun checkExistence(list: List<String>?): BooleanArray? {
        return booleanArrayOf()
    }

    override fun notifyUpdate(updated: Boolean, message: String?) {

    }

    /**
     * Declared to throw NoImplFoundException but returns null here. Code calling through the
     * interface has to handle both outcomes.
     */
    @Throws(NoImplFoundException::class)
    override fun getExtraInfo(code: Int): Pair<Int, Bundle>? {
        return null
    }

    override fun getSongCover(songInfo: SongInfomation?, type: Int): Bitmap? {
        return null
    }

    override fun isSongDownloaded(songInfo: SongInfomation?): Boolean {
        return false
    }

    override fun addSongs(idList: List<String>, position: Int): Int {
        return 0
    }

    override fun getCurrentArtist(): String? = ""

    override fun getPlayState(): Int = 0

    open fun getCurrentQuality(): Int = 0

    open fun handleSongIds(songIdList: List<String>, type: Int): Int = 0

    override fun getStrongQQ(): String? = ""

    override fun getTimestamp(): Long = 0

    override fun getPlayPos(): Int {
        return 0
    }

    /**
     * The one boolean default that is true, so the host is treated as being in the foreground.
     */
    override fun isForeground(): Boolean {
        return true
    }

    override fun isPlaying(): Boolean {
        return false
    }

    override fun isPreparing(): Boolean {
        return false
    }

    override fun isLogin(): Boolean {
        return false
    }

    override fun isNetworkAvailable(): Boolean {
        return false
    }

    override fun getSongStatus(songInfo: SongInfomation?): SongStatus? {
        return null
    }
    override fun getBufferPercent(): Int {
        return 0
    }

    override fun pausePlayback() {

    }

    override fun setPlayMode(mode: Int) {

    }

    override fun setMuted(muted: Boolean) {

    }

    override fun handleIntent(intent: Intent?) {

    }

    override fun getBinder(): IBinder? = null

    override fun getAuthToken(): String? = ""
    override fun isQQMusicBackGround(): Boolean = false
    override fun getLoginState(): Int = 0
    override fun getLoginType(): Int = 0
    override fun getNullQQ(): String? = ""
    override fun getOpenUdid2(): String? = ""
    /**
     * The report JSON is dropped whether now is true or false.
     */
    override fun report(now: Boolean, reportJson: String?) {}
    override fun getSession(): SessionInfo? = null
    override fun getUuid(): String? = ""
    override fun getWeakQQ(): String? = ""
    override fun getWxOpenId(): String? = ""
    override fun getWxRefreshToken(): String? = ""
    override fun playSongIdList(songIdList: List<String>, index: Int) {}
}
