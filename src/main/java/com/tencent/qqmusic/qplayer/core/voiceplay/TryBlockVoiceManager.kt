/*
 * Plays a short voice hint over songs that can only be played as a trial, and manages the audio
 * files for it. Config updates from the network rebuild an ordered map from hint URL to local file
 * path, prune and download files into the cache folder, and persist the map. Player events drive
 * playVoice, which waits four seconds, checks the state again and plays the next path in rotation.
 * Daily limits are kept per user through a count and a last-play time, saved with the day of year,
 * updated when a voice starts and read before each attempt. init must run first so the saved maps
 * are loaded and the callbacks registered.
 */
package com.tencent.qqmusic.qplayer.core.voiceplay

import android.os.SystemClock
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken
import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.innovation.common.util.UtilContext
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.business_common.config.CommonConfigManager
import com.tencent.qqmusic.openapisdk.business_common.model.TryPlayVoiceHintConfig
import com.tencent.qqmusic.openapisdk.core.player.ai.OnVoicePlayListener
import com.tencent.qqmusic.openapisdk.model.SongInfo
import com.tencent.qqmusic.qplayer.baselib.util.AppScope
import com.tencent.qqmusic.qplayer.baselib.util.GsonHelper
import com.tencent.qqmusic.qplayer.baselib.util.Md5Utils
import com.tencent.qqmusic.qplayer.baselib.util.QLog
import com.tencent.qqmusic.qplayer.core.download.DownloadManager
import com.tencent.qqmusic.qplayer.core.download.QZDownloaderManager
import com.tencent.qqmusic.qplayer.core.impl.AIListenTogetherManager
import com.tencent.qqmusic.qplayer.core.player.MusicEventHandleInterface
import com.tencent.qqmusic.qplayer.core.player.MusicPlayerHelper
import com.tencent.qqmusic.qplayer.core.player.voice.VoicePlayer
import com.tencent.qqmusic.qplayer.report.report.VoiceReport
import com.tencent.qqmusic.qzdownloader.downloader.DownloadResult
import com.tencent.qqmusic.qzdownloader.downloader.Downloader
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger
import com.tencent.qqmusiccommon.SimpleMMKV
import com.tencent.qqmusiccommon.storage.Util4File
import com.tencent.qqmusicsdk.protocol.PlayStateHelper
import java.io.File
import java.util.Calendar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

object TryBlockVoiceManager : MusicEventHandleInterface, OnVoicePlayListener {

    private const val TAG = "TryBlockVoiceManager"

    /**
     * Number of try-only songs counted on event 501; playback is refused until it reaches the
     * configured start threshold. It is only ever incremented.
     */
    private var curPlayedTrySongCount: Int = 0

    /**
     * elapsedRealtime of the current user's last voice start. needPlayTryBlockVoice loads it,
     * updateSavedPlayCount resets it, and onStop uses it to compute the reported duration.
     */
    private var lastPlayTime: Long = 0L

    /**
     * Current user's voice count for today, copied from the saved record in needPlayTryBlockVoice
     * so that updateSavedPlayCount continues from it.
     */
    private var totalPlayCount: Int = 0

    private val downloadPath: String by lazy {
        UtilContext.getApp().cacheDir.absolutePath + File.separator + "try_voice" + File.separator
    }

    private var voicePlayer: VoicePlayer? = null
    /**
     * Pending delayed playback; stopVoice and each new playVoice cancel it, so at most one wait is
     * outstanding.
     */
    private var playVoiceJob: Job? = null

    /**
     * Song the voice started over, set in onPlay. While it is non-null, playVoice refuses, so a
     * song gets at most one voice until event 501 or 202 clears it.
     */
    private var songInfo: SongInfo? = null

    private const val USER_NOT_LOGIN = "notLogin"

    /**
     * All logged-out sessions share the single USER_NOT_LOGIN key, so they share one daily count.
     */
    private val currentUserId: String
        get() = if (Global.getLoginModuleApi().isLoggedIn()) {
            Global.getLoginModuleApi().getUserId()
        } else {
            USER_NOT_LOGIN
        }

    /**
     * Per-user record keyed by currentUserId and persisted as JSON under
     * KEY_TRY_VOICE_BLOCK_COUNT. It stays null until init loads a saved value or the first voice
     * starts.
     */
    private var playCountMap: HashMap<String, PlayCountInfo>? = null

    private val tryPlayConfig: TryPlayVoiceHintConfig?
        get() {
            return CommonConfigManager.getConfig()?.tryPlayVoiceConfig
        }

    /**
     * Day of year (Calendar.DAY_OF_YEAR) on which the counts were last saved. It is -1 until
     * loaded, so no record counts as today's before then.
     */
    private var lastSavedDay = -1

    /**
     * Position in the rotation of playable paths; -1 makes the next read return the first entry.
     */
    private var rotationIndex = -1
    private const val KEY_LAST_SAVE_TRY_VOICE_DAY = "KEY_LAST_SAVE_TRY_VOICE_DAY"
    private const val KEY_TRY_VOICE_BLOCK_COUNT = "KEY_TRY_VOICE_BLOCK_COUNT"
    /**
     * Ordered map from hint URL to local file path, in the config's voice order. A null value
     * means not downloaded or removed after a playback callback, and "" means the last download
     * failed.
     */
    private var urlInfoMap: LinkedHashMap<String, String?>? = null
    private const val KEY_TRY_BLOCK_VOICE_URL_INFO = "KEY_TRY_BLOCK_VOICE_URL_INFO"

    /**
     * Path handed to the last player. onPause deletes that file and then sets this to "", so a
     * repeated callback removes nothing.
     */
    private var lastPlayedBlockVoicePath: String? = null

    @Keep
    data class PlayCountInfo(
        // 上次播放时间，elapsedRealtime
        @SerializedName("lastPlayTime") var lastPlayTime: Long,
        // 今日播放次数
        @SerializedName("totalPlayCount") var totalPlayCount: Int
    )

    /**
     * Only non-null, non-empty paths take part. With three paths the index goes 0, 1, 2; at 2 it
     * is reset to -1, so the next read returns 0 again. The same reset keeps the index in range
     * when the list has shrunk.
     */
    private val nextPlayVoicePath: String?
        get() {
            val urlList = urlInfoMap?.values?.filterNotNull()?.filter { it.isNotEmpty() }
            if (!urlList.isNullOrEmpty()) {
                if (rotationIndex >= urlList.size - 1) {
                    rotationIndex = -1
                }
                return urlList.getOrNull(++rotationIndex)
            } else {
                return null
            }
        }

    private fun isCurrentSongTryOnly(): Boolean {
        return MusicPlayerHelper.getInstance().playSong?.canOnlyPlayTry() == true
    }

    /**
     * Walks the tree depth first and deletes each plain file whose name is not in keepList.
     * Folders are kept, even when emptied, and any error stops the walk and is only logged.
     */
    private fun deleteFilesNotInList(file: File, keepList: List<String>) {
        try {
            if (!file.exists()) {
                return
            }

            if (file.isDirectory) {
                // 如果是文件夹，递归调用删除文件的方法
                file.listFiles()?.forEach { subFile ->
                    deleteFilesNotInList(subFile, keepList)
                }
            } else {
                // 如果是文件，检查是否需要删除
                val fileName = file.name
                if (!keepList.contains(fileName)) {
                    if (file.exists()) {
                        MLog.d(TAG, "deleteFilesNotInList, delete file: $fileName")
                        file.delete()
                    }
                }
            }
        } catch (e: Exception) {
            MethodCallLogger.logException(e, "com/tencent/qqmusic/qplayer/core/voiceplay/TryBlockVoiceManager", "deleteFilesNotInList")
            MLog.i(TAG, "deleteFilesNotInList err: $e")
        }
    }

    /**
     * Keep names are the last URL segments, matching how getLocalPath names the downloaded files.
     */
    private fun deleteUselessFiles(urlList: List<String>) {
        val fileNameList = ArrayList<String>(urlList.size)
        for (url in urlList) {
            fileNameList.add(getFileName(url))
        }
        try {
            deleteFilesNotInList(File(downloadPath), fileNameList)
        } catch (e: Exception) {
            MethodCallLogger.logException(e, "com/tencent/qqmusic/qplayer/core/voiceplay/TryBlockVoiceManager", "deleteUselessFile")
            MLog.i(TAG, "deleteUselessFile err: $e")
        }
    }

    fun destroy() {
        QLog.i(TAG, "destroy")
        MusicPlayerHelper.getInstance().unregisterEventHandleInterface(this)
        stopVoice(4)
    }

    /**
     * The result arrives on the listener, and both outcomes go through onDownloadFinish with the
     * same URL and path.
     */
    private fun downloadUrl(url: String) {
        val filePath = getLocalPath(url)
        QZDownloaderManager.getDownloader().download(url, filePath, object : Downloader.DownloadListener() {
            override fun onDownloadSucceed(downloadUrl: String?, result: DownloadResult?) {
                onDownloadFinish(true, url, filePath)
            }

            override fun onDownloadProgress(downloadUrl: String?, total: Long, received: Long, extra: Long) {
            }

            override fun onDownloadFailed(downloadUrl: String?, result: DownloadResult?) {
                onDownloadFinish(false, url, filePath)
            }
        })
    }

    /**
     * Runs on the IO dispatcher and skips URLs whose file is already present and valid.
     */
    private fun downloadVoices(urlList: List<String>) {
        DownloadManager.scope.launch(Dispatchers.IO) {
            urlList.forEach { url ->
                if (needDownload(url)) {
                    downloadUrl(url)
                }
            }
        }
    }

    private fun getFileName(url: String): String {
        return url.substringAfterLast("/")
    }

    private fun getLocalPath(url: String): String {
        return downloadPath + getFileName(url)
    }

    /**
     * Returns null when nothing is saved or the JSON cannot be parsed.
     */
    private fun loadUrlInfoMap(): LinkedHashMap<String, String?>? {
        return SimpleMMKV.mmkv.getString(KEY_TRY_BLOCK_VOICE_URL_INFO, null)?.let { jsonStr ->
            GsonHelper.safeFromJson<LinkedHashMap<String, String?>>(
                jsonStr, object : TypeToken<LinkedHashMap<String, String?>>() {}.type
            )
        }
    }

    /**
     * Counts only when the song playing now is try-only.
     */
    fun increaseSongPlayedTryCount() {
        if (isCurrentSongTryOnly()) {
            curPlayedTrySongCount = curPlayedTrySongCount + 1
            QLog.i(TAG, "incSongPlayedTryCountIfNeed curPlayedTrySongCount = $curPlayedTrySongCount")
        }
    }

    /**
     * Registers for config updates and player events, then loads the saved day, the per-user
     * counts and the URL map on an IO coroutine. Until that finishes, both maps are null and no
     * voice path is available.
     */
    fun init() {
        CommonConfigManager.addUpdateCallback(configUpdateListener)
        MusicPlayerHelper.getInstance().registerEventHandleInterface(this)
        AppScope.launchIO {
            lastSavedDay = SimpleMMKV.mmkv.getInt(KEY_LAST_SAVE_TRY_VOICE_DAY, -1)
            val json = SimpleMMKV.mmkv.getString(KEY_TRY_VOICE_BLOCK_COUNT, "")
            if (!json.isNullOrEmpty()) {
                playCountMap = GsonHelper.safeFromJson<HashMap<String, PlayCountInfo>>(
                    json, object : TypeToken<HashMap<String, PlayCountInfo>>() {}.type
                )
                MLog.d(TAG, "init(), lastSavedDay: $lastSavedDay, userTryPlayVoiceMap: $playCountMap")
            }
            urlInfoMap = loadUrlInfoMap()
            MLog.d(TAG, "init(), voiceUrlInfoList: $urlInfoMap")
        }
    }

    /**
     * An existing file needs a new download only when the config gives an md5 for its URL and the
     * file's md5 differs; the stale file is deleted first. Without an md5, an existing file is
     * kept as is. Any exception returns false, which skips the URL.
     */
    private fun needDownload(url: String): Boolean {
        return try {
            val filePath = getLocalPath(url)
            if (Util4File.isFileExists(filePath)) {
                val matchedVoiceInfo = tryPlayConfig?.voiceList?.firstOrNull {
                    url == it.voiceUrl
                }
                val expectMd5 = matchedVoiceInfo?.fileMd5
                if (!expectMd5.isNullOrEmpty() && expectMd5 != Md5Utils.md5OfFile(File(filePath))) {
                    MLog.d(TAG, "needDownload, file md5 is not the same!")
                    Util4File.deleteFileByPath(filePath)
                    return true
                }
                false
            } else {
                true
            }
        } catch (e: Exception) {
            MethodCallLogger.logException(e, "com/tencent/qqmusic/qplayer/core/voiceplay/TryBlockVoiceManager", "needDownload")
            MLog.i(TAG, "needDownload err: $e")
            false
        }
    }

    /**
     * Every config field must be present and countPerDay must be above zero. Besides deciding, it
     * copies the user's saved lastPlayTime and totalPlayCount into the fields, or 0 when there is
     * no record for today.
     */
    private fun needPlayTryBlockVoice(): Boolean {
        val tryBlockVoiceConfig = tryPlayConfig ?: return false
        val configCount = tryBlockVoiceConfig.countPerDay ?: return false
        val configInterval = tryBlockVoiceConfig.interval ?: return false
        val configStartPlayCount = tryBlockVoiceConfig.startPlayThresholdCount ?: return false
        if (configCount <= 0) {
            return false
        }
        if (curPlayedTrySongCount < configStartPlayCount) {
            MLog.d(
                TAG,
                "needPlayTryBlockVoice, curPlayedTrySongCount: $curPlayedTrySongCount," +
                    " startPlayCount: $configStartPlayCount, return false"
            )
            return false
        }
        // A record saved on an earlier day does not count for today.
        val userPlayInfo = if (Calendar.getInstance()[Calendar.DAY_OF_YEAR] != lastSavedDay) null else playCountMap?.get(currentUserId)
        lastPlayTime = userPlayInfo?.lastPlayTime ?: 0
        totalPlayCount = userPlayInfo?.totalPlayCount ?: 0
        // No record for today means no voice has played yet today, so playback is allowed.
        if (userPlayInfo == null) {
            return true
        } else {
            MLog.d(TAG, "needPlayTryBlockVoice, totalPlayCount: ${userPlayInfo.totalPlayCount}, configCount: $configCount")
            if (userPlayInfo.totalPlayCount < configCount) {
                // The interval is in minutes, so 30 gives 1,800,000 ms. With countPerDay 3 and two
                // plays today, a voice started 20 minutes ago blocks playback, and one started 31
                // minutes ago allows it.
                val intervalMillis = configInterval * 60 * 1000
                val elapsed = SystemClock.elapsedRealtime() - userPlayInfo.lastPlayTime
                // A negative value means the device restarted since the last play.
                return elapsed < 0 || elapsed >= intervalMillis
            }
        }
        return false
    }

    private fun onDownloadFinish(success: Boolean, url: String, filePath: String) {
        MLog.d(TAG, "onDownloadFinish, suc: $success, url: $url, path: $filePath")
        // The entry becomes the path on success or "" on failure, which nextPlayVoicePath skips.
        // Nothing is stored when the map is not loaded yet.
        urlInfoMap?.put(url, if (success) filePath else "")
        // 写在异步线程中执行保存
        AppScope.launchIO {
            saveUrlInfoMap()
            // A failed download may leave a partial file, which is removed here.
            if (!success) {
                Util4File.deleteFileByPath(filePath)
            }
        }
    }

    /**
     * The checks run twice, now and again after the 4000 ms wait, because the song, the play state
     * or the accompany mode can change in between.
     */
    private fun playVoice() {
        if (!isCurrentSongTryOnly()) {
            QLog.e(TAG, "playVoice error canOnlyPlayTry = false")
            return
        }
        if (songInfo != null) {
            QLog.e(TAG, "playVoice error because is already play")
            return
        }
        if (AIListenTogetherManager.isAccompanying) { // 是一起听模式，此时不播放语音
            QLog.e(TAG, "playVoice error because is ai listen together opened")
            return
        }
        if (!needPlayTryBlockVoice()) {
            QLog.e(TAG, "playVoice error needPlayTryBlockVoice = false")
            return
        }
        // Replaces any earlier pending wait, so repeated play events give one playback.
        playVoiceJob?.cancel()
        // 进行延迟感知
        playVoiceJob = AppScope.launchIO {
            delay(4000)
            if (!PlayStateHelper.isPlayingForUI()) {
                QLog.w(TAG, "playVoice delay but state is not playing")
                return@launchIO
            }
            if (!isCurrentSongTryOnly()) {
                QLog.w(TAG, "playVoice delay but song is not canOnlyPlayTry")
                return@launchIO
            }
            val aiListenTogetherManager = AIListenTogetherManager
            if (aiListenTogetherManager.isAccompanying) {
                // 是一起听模式，此时不播放语音
                QLog.e(TAG, "playVoice error because is ai listen together opened")
                return@launchIO
            }
            val url = nextPlayVoicePath
            if (url != null) {
                QLog.i(TAG, "playVoice url = $url")
                aiListenTogetherManager.stopAccompany()
                // A new player is made for each voice, and its callbacks (onPlay, onPause, onStop)
                // come back to this object.
                voicePlayer = VoicePlayer()
                lastPlayedBlockVoicePath = url
                voicePlayer?.playFile(url, this@TryBlockVoiceManager)
                    ?: QLog.e(TAG, "playVoice but getPlayVoiceFilePath is null")
            } else {
                QLog.e(TAG, "playVoice but getPlayVoiceFilePath is null")
            }
        }
    }

    /**
     * Action 0 is sent from onPlay, and 1 from onStop with the played duration. Nothing is
     * reported when songInfo is null.
     */
    private fun reportVoicePlay(action: Int, duration: Long = 0) {
        val song = songInfo
        if (song != null) {
            val openMid = song.songMid ?: ""
            val songId = song.songId
            QLog.i(TAG, "reportVoicePlay actionType = $action, songMid = $openMid, songId = $songId, playDuration = $duration")
            VoiceReport(
                actionType = action,
                songMid = openMid,
                contentId = songId,
                playDuration = duration
            ).report()
            return
        }
        QLog.e(TAG, "reportVoicePlay error because song is null")
    }

    private fun saveUrlInfoMap() {
        SimpleMMKV.mmkv.putString(KEY_TRY_BLOCK_VOICE_URL_INFO, GsonHelper.safeToJson(urlInfoMap))
    }

    /**
     * Cancelling the job first means a stop during the four-second wait prevents playback. The
     * from code is passed to the player and logged.
     */
    fun stopVoice(from: Int) {
        playVoiceJob?.cancel()
        playVoiceJob = null
        if (voicePlayer != null) {
            QLog.i(TAG, "stopVoice from = $from")
            voicePlayer?.stop(from)
        }
        voicePlayer = null
    }

    /**
     * On a new day every user's record is cleared, not only the current user's. The count then
     * increments from the value needPlayTryBlockVoice loaded, e.g. 2 becomes 3, and the record is
     * saved with today's day.
     */
    private fun updateSavedPlayCount() {
        val currentCalendar = Calendar.getInstance()
        val curDay = currentCalendar[Calendar.DAY_OF_YEAR]
        if (curDay != lastSavedDay) {
            MLog.d(TAG, "updateSavedPlayCountAndTime, lastSavedDay: $lastSavedDay and curDay: $curDay")
            totalPlayCount = 0
            playCountMap?.clear()
        }
        lastSavedDay = curDay
        lastPlayTime = SystemClock.elapsedRealtime()
        totalPlayCount++
        if (playCountMap == null) {
            playCountMap = HashMap()
        }
        val curUser = currentUserId
        val playCountInfo = playCountMap?.get(curUser)
        if (playCountInfo != null) {
            playCountInfo.lastPlayTime = lastPlayTime
            playCountInfo.totalPlayCount = totalPlayCount
        } else {
            playCountMap?.put(curUser, PlayCountInfo(lastPlayTime, totalPlayCount))
        }
        val mmkv = SimpleMMKV.mmkv
        mmkv.putString(KEY_TRY_VOICE_BLOCK_COUNT, GsonHelper.safeToJson(playCountMap))
        mmkv.putInt(KEY_LAST_SAVE_TRY_VOICE_DAY, curDay)
    }

    /**
     * Acts only on configs fetched from the network. The new map keeps the config's URL order and
     * takes each URL's path from the saved map, so URLs dropped from the config lose both their
     * entry and their file.
     */
    private val configUpdateListener = object : CommonConfigManager.IUpdateCallback {
        override suspend fun onConfigUpdated(force: Boolean) {
            MLog.d(TAG, "config update: $tryPlayConfig")
            if (CommonConfigManager.getConfig()?.fromNet == true) {
                val urlList = tryPlayConfig?.voiceList?.mapNotNull { it.voiceUrl }
                if (urlList != null) {
                    // 更新urlInfoMap，删除无效的语音文件
                    AppScope.launchIO {
                        // Reads the persisted map rather than the in-memory one.
                        val newUrlInfoMap = loadUrlInfoMap()
                        urlInfoMap = LinkedHashMap<String, String?>().apply {
                            urlList.forEach { url ->
                                put(url, newUrlInfoMap?.get(url))
                            }
                        }
                        MLog.d(TAG, "config update, voiceUrlInfoList: $urlInfoMap")
                        saveUrlInfoMap()
                        deleteUselessFiles(urlList)
                        downloadVoices(urlList)
                    }
                }
            }
        }
    }

    /**
     * For op 200, arg is the play state as an Int: a non-playing state stops the voice with code
     * 50 plus the state, and state 4 tries to start one. Op 501 clears the song guard and counts
     * the new song, and op 202 stops the voice and clears the guard.
     */
    override fun updateMusicPlayEvent(op: Int, arg: Any?) {
        when (op) {
            // 播放状态变化
            200 -> {
                val playState = arg as Int
                if (!PlayStateHelper.isPlayingForUI(playState)) {
                    stopVoice(50 + playState)
                } else if (playState == 4) {
                    playVoice()
                }
            }
            501 -> {
                songInfo = null
                increaseSongPlayedTryCount()
            }
            202 -> {
                stopVoice(6)
                songInfo = null
            }
        }
    }

    /**
     * Counting happens when the voice actually starts, not when it is scheduled, so a cancelled
     * wait does not use up today's allowance.
     */
    override fun onPlay() {
        QLog.i(TAG, "voice onPlay")
        updateSavedPlayCount()
        songInfo = MusicPlayerHelper.getInstance().playSong
        reportVoicePlay(0)
    }

    /**
     * Deletes the file last given to the player and sets every map entry pointing to it to null,
     * so the rotation skips it. The map is saved only if an entry changed.
     */
    override fun onPause() {
        QLog.i(TAG, "voice onError, lastPlayedBlockVoicePath: $lastPlayedBlockVoicePath")
        val errorPath = lastPlayedBlockVoicePath ?: return
        lastPlayedBlockVoicePath = ""
        if (errorPath.isNotEmpty()) {
            Util4File.deleteFileByPath(errorPath)
            var needSave = false
            urlInfoMap?.filter {
                errorPath == it.value
            }?.keys?.forEach { key ->
                urlInfoMap?.put(key, null)
                needSave = true
            }
            if (needSave) {
                saveUrlInfoMap()
            }
        }
    }

    /**
     * The duration is measured from lastPlayTime, which onPlay sets.
     */
    override fun onStop() {
        QLog.i(TAG, "voice onStop")
        reportVoicePlay(1, SystemClock.elapsedRealtime() - lastPlayTime)
        voicePlayer = null
    }
}
