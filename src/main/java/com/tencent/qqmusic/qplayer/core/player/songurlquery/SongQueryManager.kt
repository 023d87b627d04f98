/*
 * Resolves playable song info and an online URL for a song on an IO coroutine and reports the
 * result to one registered listener. startSongQuery launches startTask as either a preload or a
 * normal query, and each kind cancels only its own previous job. startTask reads the cached song
 * (for tokenless requests only) or queries remotely. It then refreshes the play-list copy when
 * permissions, qualities or switch info changed, posts the free-play event for normal queries, and
 * builds an OnlineMusicInfo, using the vocal-accompany URL when that mode is on. A generation
 * counter, copied into a thread-local by each normal task, suppresses callbacks from superseded
 * normal queries, and a query that ends without song info falls back to a derived error code for
 * onQueryFailed.
 */
package com.tencent.qqmusic.qplayer.core.player.songurlquery

import android.os.Bundle
import android.text.TextUtils
import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.business_common.songurl.SongUrlManager
import com.tencent.qqmusic.openapisdk.business_common.utils.mergeLocalSong
import com.tencent.qqmusic.openapisdk.core.exception.SdkServerException
import com.tencent.qqmusic.openapisdk.model.SongInfo
import com.tencent.qqmusic.openapisdk.model.SongQuality
import com.tencent.qqmusic.qplayer.baselib.util.AppScope
import com.tencent.qqmusic.qplayer.baselib.util.QLog
import com.tencent.qqmusic.qplayer.core.player.AudioConfig
import com.tencent.qqmusic.qplayer.core.player.MusicPlayerHelper
import com.tencent.qqmusic.qplayer.core.player.OnlineMusicInfo
import com.tencent.qqmusic.qplayer.core.player.SongInfoQueryKt
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger
import com.tencent.qqmusiccommon.util.ApnManager
import com.tencent.qqmusicplayerprocess.audio.supersound.vocalaccom.PlayerVocalAccompanyAdjustImpl
import kotlinx.coroutines.Job
import kotlinx.coroutines.sync.Mutex

/**
 * 歌曲资源/url 异步查询管理
 *
 * 降级兜底策略，保证查询结束的分支都有回调给上层
 */
object SongQueryManager {
    private const val TAG = "SongQueryManager"

    /**
     * Only one listener is held: setListener replaces any previous one, and clearListener or a
     * null argument removes it, after which startTask only logs its result.
     */
    private var listener: SongQueryListener? = null

    /**
     * Job of the latest normal query; it is cancelled when the next normal query starts and is
     * independent of preloadJob.
     */
    private var queryJob: Job? = null
    private var preloadJob: Job? = null

    /**
     * Incremented once per normal query in startSongQuery; it is volatile so the IO thread running
     * startTask compares against the newest value.
     */
    @Volatile
    private var queryGeneration = 0
    /**
     * Holds the generation captured by a normal query on the thread that runs its startTask;
     * preloads never set it and never check it.
     */
    private val taskGeneration = ThreadLocal<Int>()

    private val mutex = Mutex()

    fun setListener(listener: SongQueryListener?) {
        this.listener = listener
    }

    fun clearListener() {
        this.listener = null
    }

    private fun canReturnVocalAccompanyUrl(song: SongInfo) : Boolean {
        if (!PlayerVocalAccompanyAdjustImpl.getInstance().isVocalAccompanyOpened()) {
            return false
        }

        // 有挂起的未执行的关闭，直接执行关闭
        if (PlayerVocalAccompanyAdjustImpl.getInstance().isPendingDisable()) {
            // The pending disable is consumed here: the mode is switched off and the flag cleared,
            // so later calls stop at the first check.
            QLog.info(TAG, "canReturnVocalAccompanyUrl isPendingDisable")
            PlayerVocalAccompanyAdjustImpl.getInstance().setVocalAccompanyStatus(false)
            PlayerVocalAccompanyAdjustImpl.getInstance().setPendingDisable(false)
            return false
        }

        val hasLinkVocalAccompany = song.hasLinkVocalAccompany()
        QLog.info(TAG, "canReturnVocalAccompanyUrl hasLinkVocalAccompany = ${hasLinkVocalAccompany}")
        return hasLinkVocalAccompany
    }

    private fun getOnlineMusicInfoWithIntercept(
        it: SongInfo,
        bitRate: Int,
    ): OnlineMusicInfo {
        val canReturnVocalAccompanyUrl = canReturnVocalAccompanyUrl(it)
        QLog.info(TAG, "getOnlineMusicInfoWithIntercept songName = ${it.songName}, songId = ${it.songId}, bitRate:$bitRate canReturnVocalAccompanyUrl = $canReturnVocalAccompanyUrl")
        // In accompany mode the requested bitRate is ignored, and the song's accompany URL and
        // eKey are returned with a fixed rate of 640.
        return if (canReturnVocalAccompanyUrl) {
            OnlineMusicInfo(
                url = it.vocalAccompanyUrl,
                eKey = it.songEKeyAccom,
                rate = 640,
            )
        } else {
            AudioConfig.getOnlineMusicInfo(it, bitRate, true)
        }
    }

    fun isSameQualityList(
        oldList: List<SongQuality>?,
        newList: List<SongQuality>?
    ): Boolean {
        // Two null lists have equal (null) sizes and count as the same, while a null list against
        // an empty one fails because null differs from 0.
        if (oldList?.size != newList?.size) {
            return false
        }
        newList?.let {
            // 以NEW为参考对象
            it.forEachIndexed { index, songQuality ->
                // 待对比对象不在-必然有更新
                val oldQuality = oldList?.getOrNull(index) ?: return false
                // 逐个对比
                if (!songQuality.isSame(oldQuality)) {
                    return false
                }
            }
        }
        // 全部相等才认为相同
        return true
    }

    /**
     * Reports an update when any compared flag or the switch info differs; a null oldSong puts
     * null on its side, so it differs from any non-null result of newSong.
     */
    private fun isSongUpdateNeeded(oldSong: SongInfo?, newSong: SongInfo?): Boolean {
        // 判断播放权限与音质
        return oldSong?.canPlayTry() != newSong?.canPlayTry()
                || oldSong?.canPlayWhole() != newSong?.canPlayWhole()
                || oldSong?.hasQualityGalaxy() != newSong?.hasQualityGalaxy()
                || oldSong?.hasQualityExcellent() != newSong?.hasQualityExcellent()
                // 判断SwitchInfo
                || oldSong?.action?.switchInfo != newSong?.action?.switchInfo
    }

    /**
     * 额外处理songUrlBean包含Action信息更新的
     */
    private fun updateFreePlayEvent(songUrlBean: SongInfo) {
        // No event is sent when action, scene or strategyMask is missing or scene is not positive;
        // the elvis binds before the comparison, so this reads (scene ?: 0) <= 0.
        if (songUrlBean.action == null || songUrlBean.action?.scene == null ||
            songUrlBean.action?.strategyMask == null || songUrlBean.action?.scene ?: 0 <= 0) {
            return
        }
        var updated = false
        songUrlBean.action?.strategyMask?.let { mask ->
            val strategy = when (mask and 0x1) {
                0x1 -> 0
                else -> {
                    when (mask and 0x8) {
                        0x8 -> 3
                        else -> {
                            null
                        }
                    }
                }
            }
            strategy?.let { freeStrategy ->

                // 更新播放事件
                Global.getPlayerModuleApi().updatePlayEvent(
                    "API_EVENT_PLAY_LIMIT_FREE",
                    Bundle().apply {
                        putInt("freeScene", songUrlBean.action?.scene ?: 0)
                        putInt("freeStrategy", freeStrategy)
                    }
                )

                MLog.info(TAG, "updatePlayEvent API_EVENT_PLAY_LIMIT_FREE scene:${songUrlBean.action?.scene} strategy:${freeStrategy}")
                updated = true
            }
        }
        // When the mask has neither bit, an event with scene 0 and strategy 0 is still sent.
        if (!updated) {
            Global.getPlayerModuleApi().updatePlayEvent(
                "API_EVENT_PLAY_LIMIT_FREE",
                Bundle().apply {
                    putInt("freeScene", 0)
                    putInt("freeStrategy", 0)
                }
            )
        }
    }

    private fun refreshSong(localSong: SongInfo?, newSong: SongInfo?) {
        // 若remote查询出来的Song数据比本地存在更新，则刷新本地数据
        if (newSong != null && isSongUpdateNeeded(localSong, newSong)) {
            MLog.detail(
                TAG,
                "[refreshSong] need update Song: ${newSong.songName
                } oldSwitch:${localSong?.action?.switchInfo
                } oldMark:${localSong?.songMark
                } newSwitch:${newSong.action?.switchInfo
                } newMark:${newSong.songMark
                } "
            )
            // The new song is written into the play list, and notifySongChanged runs only when its
            // id matches the current song's id.
            MusicPlayerHelper.getInstance().run {
                this.updateSongAndInformationInPlayList(listOf(newSong), 0)
                if (newSong.songId == curSong?.songId) {
                    notifySongChanged()
                }
            }
        }
    }

    /**
     * Lets callers outside startTask report a failure; it always passes false as the preload flag
     * and does nothing when no listener is set.
     */
    fun notifyQueryError(
        song: SongInfo,
        mediaId: String?,
        bitRate: Int,
        errCode: Int,
    ) {
        listener?.onQueryFailed(
            song,
            mediaId,
            bitRate,
            errCode,
            false
        )
    }

    /**
     * 开始查询歌曲资源/url
     * @param song 本地歌曲信息
     * @param playUrl 播放Url
     * @param bitRate 播放码率
     * @param isPreload 是否预加载
     * @param autoFillPath 是否需要自动填充path和quality到原始歌曲
     *
     */
    fun startSongQuery(
        song: SongInfo,
        playUrl: String?,
        bitRate: Int,
        isPreload: Boolean,
        autoFillPath: Boolean = false,
    ) {
        // Preloads and normal queries use separate jobs, so a preload never cancels a normal query
        // and the reverse; only normal queries take a generation number.
        if (isPreload) {
            preloadJob?.cancel()
            preloadJob = AppScope.launchIO {
                startTask(song, playUrl ?: "", bitRate, true, autoFillPath)
            }
        } else {
            MLog.info(TAG, "startSongQuery songName = ${song.songName}")
            // startTask never suspends, so cancel only stops a job that has not started yet; a job
            // already running finishes and is then silenced by the generation check.
            queryJob?.cancel()
            val generation = ++queryGeneration
            queryJob = AppScope.launchIO {
                // The value is set inside the coroutine so it lives on the thread that runs
                // startTask, which completes there without suspending.
                taskGeneration.set(generation)
                startTask(song, playUrl ?: "", bitRate, false, autoFillPath)
            }
        }
    }

    /**
     * Runs one query to completion on the calling thread. For example, a tokenless request that
     * misses the cache queries remotely; if that throws a plain Exception while the network is
     * down and the song is playable, songInfo stays null and the listener gets onQueryFailed with
     * errCode 5.
     */
    private fun startTask(
        song: SongInfo,
        mediaId: String,
        bitRate: Int,
        isPreLoad: Boolean,
        autoFillPath: Boolean = false,
    ) {
        MLog.info(TAG, "startTask songName = ${song.songName}, isPreLoad = $isPreLoad")
        // 1.获取歌曲资源信息-根据token变化取远程or缓存
        var hitCache = false
        var errCode: Int = 0
        var songInfo: SongInfo? = null
        try {
            // The cache is read only when the song has no token, so a request with a token always
            // queries remotely.
            val cachedSongInfo = if (TextUtils.isEmpty(song.songToken)) SongUrlManager.getCachedSongInfo(song) else null
            hitCache = cachedSongInfo != null
            songInfo = cachedSongInfo ?: SongInfoQueryKt.querySongInfo(song, song.songToken, !isPreLoad)
            songInfo?.mergeLocalSong(song)
        } catch (e: SdkServerException) {
            MethodCallLogger.logException(e, "com/tencent/qqmusic/qplayer/core/player/songurlquery/SongQueryManager", "startTask")
            // Only server error 140002 on a request with a token sets a code (64) here; any other
            // failure leaves 0 so the fallback below chooses one.
            if (!TextUtils.isEmpty(song.songToken) && e.errCode == 140002) {
                errCode = 64
            }
        } catch (e: Exception) {
            MethodCallLogger.logException(e, "com/tencent/qqmusic/qplayer/core/player/songurlquery/SongQueryManager", "startTask")
            MLog.error(TAG, "[startTask] exception.", e)
        }
        // 无token的请求会直接读缓存歌曲，需要刷新本地歌曲
        if (TextUtils.isEmpty(song.songToken)) refreshSong(song, songInfo)
        // The free-play event is posted for normal queries only, and only when the resolved action
        // carries a scene.
        if (!isPreLoad){
            if (songInfo?.action?.scene != null) {
                updateFreePlayEvent(songInfo)
            }
        }
        val url = songInfo?.run {
            // autoFillPath copies the local file path and download fields onto the resolved song
            // before the URL is built from it.
            if (autoFillPath) {
                filePath = song.filePath
                downloadQuality = song.downloadQuality
                canDownloadGrade = song.canDownloadGrade
            }
            // 试听、Action反转是否放开等播放鉴权
            getOnlineMusicInfoWithIntercept(this, bitRate).also {
                MLog.info(TAG, "onHandleUrl, blocking get hitCache:$hitCache" + "  url = $it")
            }
        }?:getOnlineMusicInfoWithIntercept(song, bitRate).also {
            MLog.i(TAG, "onHandleUrl, blocking get null, onlineMusicInfo: $it")
        }
        // A normal query replaced by a newer one does not call back.
        if (!isPreLoad && taskGeneration.get() != queryGeneration) {
            MLog.i(TAG, "query superseded ${song.songName}")
            return
        }
        // 回调给集成场景，补充业务侧数据
        listener?.let {
            // 2. 回调更新BaseSong
            if (songInfo != null) {
                it.onSongInfoResolved(songInfo, url)
            } else {
                // 降级兜底逻辑，保证查询失败时也有回调
                if (errCode <= 0) {
                    // A code already set by the exception handler is kept; otherwise the checks
                    // run in order: an unplayable song gives 12, no network gives 5 and anything
                    // else gives 62.
                    errCode = when {
                        !song.canPlay() -> {
                            // 当前歌曲不可播放
                            11 + 1
                        }
                        !ApnManager.isNetworkAvailable() -> {
                            // 网络受限
                            5
                        }
                        else -> {
                            // 查询失败
                            62
                        }
                    }
                }
                MLog.i(TAG, "url is null ${song.songName}, err:${errCode}")
                // Failure is reported through onQueryFailed with a non-zero errCode. With no
                // listener, the result is only logged.
                it.onQueryFailed(song, mediaId, bitRate, errCode, isPreLoad)
            }
        } ?: MLog.i(TAG, "mListener == null")
    }
}
