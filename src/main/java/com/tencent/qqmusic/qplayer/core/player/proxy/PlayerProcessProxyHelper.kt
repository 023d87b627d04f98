/*
 * Forwards queries and commands from SDK code to the player service's main-process interface, its
 * special-need interface, static helpers and playlist state, always through the guard
 * runInPlayerProcess. Each getter seeds a local result with a default (null, false or 0), assigns
 * it inside the block and returns it. A missing main-process interface or a thrown exception
 * therefore shows up as that default rather than as an error. Commands either return the guard's
 * Boolean or discard it, and the @JvmStatic members can be called from Java as plain static
 * methods.
 */
package com.tencent.qqmusic.qplayer.core.player.proxy

import android.content.Context
import android.app.Service
import android.util.Log
import com.tencent.qqmusic.openapisdk.model.SessionProxyInfo
import com.tencent.qqmusic.openapisdk.model.SongInfo
import com.tencent.qqmusic.qplayer.baselib.util.QLog
import com.tencent.qqmusic.qplayer.core.player.MusicPlayerHelper
import com.tencent.qqmusic.qplayer.core.player.toSongInfo
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger
import com.tencent.qqmusicplayerprocess.service.QQPlayerServiceNew
import com.tencent.qqmusicplayerprocess.util.PlayerProcessHelper
import com.tencent.qqmusicsdk.player.playermanager.RecentPlayInfo
import com.tencent.qqmusicsdk.player.playlist.PlayListManager
import com.tencent.qqmusicsdk.protocol.SessionInfo

object PlayerProcessProxyHelper {

    const val TAG = "PlayerProcessProxyHelper"

    @JvmStatic
    fun getAuthToken(): String? {
        var result: String? = null
        // The lambda runs synchronously inside runInPlayerProcess, so result is already set when
        // the guard returns; it stays null if the interface is missing or the call throws.
        runInPlayerProcess("authToken") {
            result = QQPlayerServiceNew.getMainProcessInterfaceOrDefault().getAuthToken()
        }
        return result
    }

    @JvmStatic
    fun isQQMusicBackGround(): Boolean {
        var result = false
        runInPlayerProcess("isQQMusicBackGround") {
            result = QQPlayerServiceNew.getMainProcessInterfaceOrDefault().isQQMusicBackGround()
        }
        return result
    }

    @JvmStatic
    fun getLoginState(): Int {
        // 0 is also what comes back when the guard skips or aborts the call.
        var result = 0
        runInPlayerProcess("loginState") {
            result = QQPlayerServiceNew.getMainProcessInterfaceOrDefault().getLoginState()
        }
        return result
    }

    @JvmStatic
    fun getLoginType(): Int {
        var result = 0
        runInPlayerProcess("loginType") {
            result = QQPlayerServiceNew.getMainProcessInterfaceOrDefault().getLoginType()
        }
        return result
    }

    @JvmStatic
    fun getNullQQ(): String? {
        var result: String? = null
        runInPlayerProcess("nullQQ") {
            result = QQPlayerServiceNew.getMainProcessInterfaceOrDefault().getNullQQ()
        }
        return result
    }

    @JvmStatic
    fun getOpenUdid2(): String? {
        var result: String? = null
        runInPlayerProcess("openUdid2") {
            result = QQPlayerServiceNew.getMainProcessInterfaceOrDefault().getOpenUdid2()
        }
        return result
    }

    @JvmStatic
    fun getPlayerProcessContext(): Context? {
        var result: Context? = null
        // This is gated by the main-process interface check even though the block only reads the
        // service context.
        runInPlayerProcess("playerProcessContext") {
            result = QQPlayerServiceNew.getServiceContext()
        }
        return result
    }

    @JvmStatic
    fun pushLog(playInfo: String, force: Boolean): Boolean {
        // The Boolean comes from the guard: true means pushLog was invoked without throwing, and
        // the value pushLog itself produces is not passed back.
        return runInPlayerProcess("pushLog") {
            QQPlayerServiceNew.getSpecialNeedInterfaceOrDefault().pushLog(playInfo, force)
        }
    }

    @JvmStatic
    fun report(now: Boolean, reportJson: String?) {
        runInPlayerProcess("report") {
            QQPlayerServiceNew.getMainProcessInterfaceOrDefault().report(now, reportJson)
        }
    }

    @JvmStatic
    fun getSession(): SessionProxyInfo? {
        var result: SessionInfo? = null
        runInPlayerProcess("session") {
            result = QQPlayerServiceNew.getMainProcessInterfaceOrDefault().getSession()
        }
        // Conversion runs after the guard and only for a non-null session, so a missing or failed
        // lookup yields null without calling toSessionProxyInfo.
        return result?.toSessionProxyInfo()
    }

    @JvmStatic
    fun setDurationForRecent(duration: Int) {
        runInPlayerProcess("setDurationForRecent") {
            // The duration argument is passed on as the maximum size of RecentPlayInfo.
            RecentPlayInfo.setMaxSize(duration)
        }
    }

    @JvmStatic
    fun getStrongQQ(): String? {
        var result: String? = null
        runInPlayerProcess("strongQQ") {
            result = QQPlayerServiceNew.getMainProcessInterfaceOrDefault().getStrongQQ()
        }
        return result
    }

    @JvmStatic
    fun getUuid(): String? {
        var result: String? = null
        runInPlayerProcess("uuid") {
            result = QQPlayerServiceNew.getMainProcessInterfaceOrDefault().getUuid()
        }
        return result
    }

    @JvmStatic
    fun getWeakQQ(): String? {
        var result: String? = null
        runInPlayerProcess("weakQQ") {
            result = QQPlayerServiceNew.getMainProcessInterfaceOrDefault().getWeakQQ()
        }
        return result
    }

    @JvmStatic
    fun getWxOpenId(): String? {
        var result: String? = null
        runInPlayerProcess("wxOpenId") {
            result = QQPlayerServiceNew.getMainProcessInterfaceOrDefault().getWxOpenId()
        }
        return result
    }

    @JvmStatic
    fun getWxRefreshToken(): String? {
        var result: String? = null
        runInPlayerProcess("wxRefreshToken") {
            result = QQPlayerServiceNew.getMainProcessInterfaceOrDefault().getWxRefreshToken()
        }
        return result
    }

    fun getPlaySong(context: Context): SongInfo? {
        var result: SongInfo? = null
        runInPlayerProcess("getPlaySong") {
            // MusicPlayerHelper's song is preferred; the playlist manager's current song is
            // converted only when that is null, and null from both gives null.
            result = MusicPlayerHelper.getInstance().getPlaySong() ?: run {
                PlayListManager.getInstance(context).curSong?.toSongInfo()
            }
        }
        return result
    }

    fun playSongIdList(songIdList: List<String>, index: Int): Boolean {
        // As with pushLog, true only means the forwarded call did not throw.
        return runInPlayerProcess("playSongIdList") {
            QQPlayerServiceNew.getMainProcessInterfaceOrDefault().playSongIdList(songIdList, index)
        }
    }

    fun setPlayerProcessCallback(playerProcessCallback: PlayerProcessProxyCallback) {
        runInPlayerProcess("setPlayerProcessCallback") {
            // The caller's callback is wrapped in PlayerProcessProxyCallbackImpl before being
            // registered with PlayerProcessHelper.
            PlayerProcessHelper.getInstance()
                .setCallback(PlayerProcessProxyCallbackImpl(playerProcessCallback))
            // If the service already exists, onServiceCreated is called right away. The cast to
            // Service throws if the context is another type, and the guard then catches it and
            // returns false, which this method ignores. With no service context yet, only the
            // callback is set.
            if (QQPlayerServiceNew.getServiceContext() != null) {
                PlayerProcessHelper.getInstance().onServiceCreated(QQPlayerServiceNew.getServiceContext() as Service)
            }
        }
    }

    /**
     * 执行 block；主进程接口为空或 block 抛出异常时返回 false
     */
    fun runInPlayerProcess(methodName: String, block: () -> Unit): Boolean {
        // This check comes before block, so a null interface means none of block's side effects
        // happen. A fresh Throwable supplies the caller's stack for the log.
        if (QQPlayerServiceNew.getMainProcessInterfaceOrDefault() == null) {
            QLog.e(
                TAG,
                "verifyRunInPlayerProcess invoke" +
                    " methodName = $methodName error " +
                    "getMainProcessInterface is null, callStack = ${Log.getStackTraceString(Throwable())}"
            )
            return false
        }
        // Any Throwable from block, errors included, is caught here, so callers never see the
        // exception. It goes to MethodCallLogger and is logged with the method name.
        return try {
            block()
            true
        } catch (t: Throwable) {
            MethodCallLogger.logException(
                t,
                "com/tencent/qqmusic/qplayer/core/player/proxy/PlayerProcessProxyHelper",
                "verifyRunInPlayerProcess"
            )
            QLog.e(
                TAG,
                "verifyRunInPlayerProcess invoke" +
                    " methodName = $methodName error, callStack = ${Log.getStackTraceString(Throwable())}"
            )
            false
        }
    }
}
