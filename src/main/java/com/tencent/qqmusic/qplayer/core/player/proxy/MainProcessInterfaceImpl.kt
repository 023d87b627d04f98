/*
 * Answers the player process's queries about the host side by reading from an optional
 * IMainProcessProxyInterface. When the proxy is absent, it falls back to local sources such as
 * device ids, the app lifecycle state and the EKey database, or to fixed defaults. Many overrides
 * read a proxy member with another name, for example getTimestamp returns playPosition and
 * getBufferPercent returns playMode. Several methods return a fixed null, false or 0. Others
 * forward events to LinkSongPlayManager, BroadcastUtils or Global's upload handler.
 */
package com.tencent.qqmusic.qplayer.core.player.proxy

import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.os.IBinder
import android.text.TextUtils
import com.tencent.qqmusic.innovation.common.util.Util
import com.tencent.qqmusic.innovation.common.util.UtilContext
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.business_common.player.IMainProcessProxyInterface
import com.tencent.qqmusic.openapisdk.core.NoImplFoundException
import com.tencent.qqmusic.qplayer.baselib.lifecycle.AppLifeCycleManager
import com.tencent.qqmusic.qplayer.baselib.util.QLog
import com.tencent.qqmusic.qplayer.baselib.util.deviceid.DeviceInfoManager
import com.tencent.qqmusic.qplayer.core.player.datastore.EKeyDatabaseManager
import com.tencent.qqmusic.qplayer.core.player.toResolvedSongInfo
import com.tencent.qqmusic.qplayer.core.voiceplay.LinkSongPlayManager
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger
import com.tencent.qqmusic.sharedfileaccessor.SPBridge
import com.tencent.qqmusicplayerprocess.service.DefaultMainProcessInterfaceImpl
import com.tencent.qqmusicsdk.protocol.SessionInfo
import com.tencent.qqmusicsdk.protocol.SongInfomation
import com.tencent.qqmusicsdk.protocol.SongStatus
import com.tencent.qqmusicsdk.utils.BroadcastUtils

/**
 * mainProcessProxy may be null, and each getter then uses its own fallback, so results differ with
 * and without a proxy.
 */
internal class MainProcessInterfaceImpl(private val mainProcessProxy: IMainProcessProxyInterface? = null) : DefaultMainProcessInterfaceImpl() {
    override fun getCurrentAlbumName(): String? {
        // Without a proxy, the open UDID from the app context is returned.
        return mainProcessProxy?.processName ?: Util.getOpenUdid2(UtilContext.getContext())
    }

    override fun getTimestamp(): Long {
        return mainProcessProxy?.playPosition ?: 0L
    }

    override fun getAlbumCover(): String? {
        return mainProcessProxy?.albumCover ?: ""
    }

    override fun isForeground(): Boolean {
        // Defaults to true when no proxy is set.
        return mainProcessProxy?.isPlaying ?: true
    }

    override fun isLogin(): Boolean {
        // Without a proxy, this is true only when AppLifeCycleManager's state equals 3.
        return mainProcessProxy?.isLoggedIn ?: (AppLifeCycleManager.getState().get() == 3)
    }

    override fun getSessionInfo(): SessionInfo? {
        // Null when either the proxy or its sessionProxyInfo is null; otherwise the value is
        // converted by toSessionInfo.
        return mainProcessProxy?.sessionProxyInfo?.toSessionInfo()
    }

    override fun getBufferPercent(): Int {
        return mainProcessProxy?.playMode ?: 0
    }

    override fun getPlayState(): Int {
        return mainProcessProxy?.playState ?: 0
    }

    override fun addSongs(songIdList: List<String>, type: Int): Int {
        // Returns the proxy's count for the given ids and type, or 0 without a proxy; no songs are
        // added here.
        return mainProcessProxy?.countPlayableSongs(songIdList, type) ?: 0
    }

    override fun getCurrentSongName(): String? {
        return mainProcessProxy?.qualityTag ?: ""
    }

    override fun getPlayListId(): String? {
        return null
    }

    override fun getStringForKey(key: String?): String? {
        return null
    }

    override fun getCurrentArtist(): String? {
        // Falls back to the SDK's versionName. Any Throwable is logged and turned into
        // "", so this never throws.
        return mainProcessProxy?.currentSongId ?: try {
            Global.getVersionName()
        } catch (e: Throwable) {
            MethodCallLogger.logException(
                e,
                "com/tencent/qqmusic/qplayer/core/player/proxy/MainProcessInterfaceImpl",
                "getStrongQQ"
            )
            ""
        }
    }

    override fun handleIntent(intent: Intent?) {
        if (intent == null) {
            QLog.e(TAG, "sendPlayerAction intent is null")
            return
        }
        // A non-null intent is broadcast through the app context; a null one is only logged.
        BroadcastUtils.sendBroadcast(UtilContext.getContext(), intent)
    }

    override fun pausePlayback() {
    }

    @Throws(NoImplFoundException::class)
    override fun getExtraInfo(param: Int): Pair<Int, Bundle>? {
        // Delegates to the sound-effect API, and the declared NoImplFoundException reaches the
        // caller.
        return Global.getSoundEffectApi().getTypeInfo(param)
    }

    override fun getCacheKey(filePath: String?): String? {
        // The proxy value takes priority. Only the EKey database fallback is logged, and that log
        // says whether the key came back empty without printing the key.
        return mainProcessProxy?.getSongName(filePath) ?: EKeyDatabaseManager.getEKey(filePath).also { eKey ->
            QLog.d(TAG, "getEKeyFromLocalFile, ekey isEmpty: ${TextUtils.isEmpty(eKey)} filePath: $filePath")
        }
    }

    override fun checkExistence(filePaths: List<String>?): BooleanArray? {
        TODO("Not yet implemented")
    }

    override fun notifyUpdate(isOk: Boolean, json: String?) {
        QLog.i(TAG, "report now = $isOk, reportJson = $json")
        if (isOk) {
            // isOk selects where the report goes: true sends it to the network and false stores it
            // in a file.
            Global.uploadHandler.addData2Network(json)
        } else {
            Global.uploadHandler.addData2File(json)
        }
    }

    override fun setMuted(muted: Boolean) {
    }

    override fun getPlayPos(): Int {
        return 0
    }

    /**
     * Forwards the play mode to LinkSongPlayManager as a state change; setPlaybackSpeed likewise
     * forwards its two times as a progress change.
     */
    override fun setPlayMode(playMode: Int) {
        LinkSongPlayManager.notifyStateChange(playMode)
    }

    override fun setPlaybackSpeed(startMs: Int, endMs: Int) {
        LinkSongPlayManager.notifyProgressChange(startMs, endMs)
    }

    override fun isPlaying(): Boolean {
        return false
    }

    override fun init() {
    }

    override fun getSessionKey(): String? {
        return mainProcessProxy?.playUrl ?: ""
    }

    override fun getDeviceId(): String? {
        return DeviceInfoManager.getQ36Value()
    }

    override fun getOpenId(): String? {
        return mainProcessProxy?.songMid ?: ""
    }

    override fun getDownloadPath(): String? {
        return mainProcessProxy?.userId ?: ""
    }

    override fun isNetworkAvailable(): Boolean {
        // Reports false when no proxy is set.
        return mainProcessProxy?.isVipUser ?: false
    }

    override fun getCurrentLyric(): String {
        // Turns a null getStrongQQ result into an empty string.
        return getStrongQQ() ?: ""
    }

    override fun getSongInfoValue(songInfo: SongInfomation?, format: String?): String? {
        // Returns null without a proxy. Otherwise buildPlayUrl gets the resolved song (null if
        // songInfo is null), the format, and the ekey or an empty string.
        return mainProcessProxy?.run buildPlayUrl@{
            buildPlayUrl(songInfo?.toResolvedSongInfo(), format, songInfo?.ekey ?: "")
        }
    }

    override fun getSongStatus(songInfo: SongInfomation?): SongStatus? {
        return null
    }

    override fun getBinder(): IBinder? {
        // Returns the binder from SPBridge's startServer on every call.
        return SPBridge.getInstance().startServer()
    }

    override fun isPreparing(): Boolean {
        return false
    }

    override fun getSongCover(songInfo: SongInfomation?, size: Int): Bitmap? {
        return null
    }

    override fun isSongDownloaded(songInfo: SongInfomation?): Boolean {
        return false
    }

    companion object {
        private const val TAG = "MainProcessInterfaceImpl"
    }
}
