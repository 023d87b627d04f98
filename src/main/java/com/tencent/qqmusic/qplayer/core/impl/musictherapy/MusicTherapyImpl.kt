/*
 * Drives music therapy playback on top of MusicTherapyManager; the two extension functions convert
 * the typed AI parameters to and from a string-only form that is stored as JSON and sent as the
 * generator config. A play request checks login, finds the item in the cached therapy list, checks
 * VIP rights and saves the parameters. A coroutine then fetches the track and starts either AI or
 * regular playback. Manager callbacks update playState, are reported, saved to SimpleMMKV and
 * passed to the listener. isPlaying stops overlapping plays, and pausePending lets a pause or stop
 * during preparation cancel the start.
 */
package com.tencent.qqmusic.qplayer.core.impl.musictherapy

import android.os.Bundle
import com.tencent.qqmusic.innovation.common.util.GsonHelper
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.business_common.event.BaseBusinessEvent
import com.tencent.qqmusic.openapisdk.business_common.event.BusinessEventHandler
import com.tencent.qqmusic.openapisdk.business_common.event.GlobalEventHandler
import com.tencent.qqmusic.openapisdk.business_common.player.BlockManage
import com.tencent.qqmusic.openapisdk.core.NoImplFoundException
import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.openapisdk.core.player.musictherapy.AIMusicTherapyParam
import com.tencent.qqmusic.openapisdk.core.player.musictherapy.AudioBrightnessEnum
import com.tencent.qqmusic.openapisdk.core.player.musictherapy.AudioDensityEnum
import com.tencent.qqmusic.openapisdk.core.player.musictherapy.AudioSpatialSenseEnum
import com.tencent.qqmusic.openapisdk.core.player.musictherapy.MusicTherapyApi
import com.tencent.qqmusic.openapisdk.core.player.musictherapy.MusicTherapyElementEnum
import com.tencent.qqmusic.openapisdk.core.player.musictherapy.MusicTherapyParam
import com.tencent.qqmusic.openapisdk.core.player.musictherapy.MusicTherapyStatus
import com.tencent.qqmusic.openapisdk.core.player.musictherapy.OnMusicTherapyStateListener
import com.tencent.qqmusic.openapisdk.model.musictherapy.MusicTherapyListData
import com.tencent.qqmusic.openapisdk.model.musictherapy.MusicTherapyTrackData
import com.tencent.qqmusic.openapisdk.model.musictherapy.TherapyInfo
import com.tencent.qqmusic.openapisdk.model.musictherapy.TherapyItem
import com.tencent.qqmusic.qplayer.baselib.util.AppScope
import com.tencent.qqmusic.qplayer.baselib.util.QLog
import com.tencent.qqmusic.qplayer.report.report.MusicTherapyReport
import com.tencent.qqmusiccommon.SimpleMMKV
import com.tencent.qqmusicsdk.musictherapy.MusicTherapyManager
import com.tencent.qqmusicsdk.musictherapy.MusicTherapyResManager
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Rebuilds typed parameters from the stored strings. Spatial audio is on only for exactly "1".
 * Each enum is read as an ordinal, and a non-numeric value falls back to 0; an ordinal past an
 * enum's range throws ArrayIndexOutOfBoundsException. Each element whose flag is "1" is added,
 * e.g. density "2" selects AudioDensityEnum.values()[2].
 */
fun AIMusicTherapyParamInternal.toAIMusicTherapyParam(): AIMusicTherapyParam {
    return AIMusicTherapyParam(
        spatialAudio == "1",
        AudioDensityEnum.values()[density.toIntOrNull() ?: 0],
        AudioSpatialSenseEnum.values()[spaceSense.toIntOrNull() ?: 0],
        AudioBrightnessEnum.values()[brightness.toIntOrNull() ?: 0],
        arrayListOf<MusicTherapyElementEnum>().apply {
            // Elements are added in this fixed order whatever order they were saved in;
            // isElementListChanged ignores order, so this does not count as a change.
            if (woodenFish == "1") {
                add(MusicTherapyElementEnum.WOODEN_FISH)
            }
            if (standingBell == "1") {
                add(MusicTherapyElementEnum.STANDING_BELL)
            }
            if (guQin == "1") {
                add(MusicTherapyElementEnum.GU_QIN)
            }
        },
    )
}

/**
 * Inverse of toAIMusicTherapyParam: booleans and element membership become "1"/"0" and enums
 * become their ordinal, so a list holding only GU_QIN gives guQin "1", woodenFish "0" and
 * standingBell "0". The first four values are positional and must follow the data class
 * constructor order.
 */
fun AIMusicTherapyParam.toAIMusicTherapyParamInternal(): AIMusicTherapyParamInternal {
    return AIMusicTherapyParamInternal(
        if (enableSpatialAudio) "1" else "0",
        this.audioDensity.ordinal.toString(),
        this.audioSpatialSense.ordinal.toString(),
        this.audioBrightness.ordinal.toString(),
        woodenFish = if (this.musicTherapyElementList.contains(MusicTherapyElementEnum.WOODEN_FISH)) "1" else "0",
        standingBell = if (this.musicTherapyElementList.contains(MusicTherapyElementEnum.STANDING_BELL)) "1" else "0",
        guQin = if (this.musicTherapyElementList.contains(MusicTherapyElementEnum.GU_QIN)) "1" else "0",
    )
}

/**
 * Receives MusicTherapyManager state and parameter callbacks and global business events; init
 * registers the instance for both, and only release removes it.
 */
class MusicTherapyImpl : MusicTherapyApi, MusicTherapyManager.MusicTherapyStateListener,
    BusinessEventHandler {

    companion object {
        const val TAG = "MusicTherapyImpl"

        /**
         * SimpleMMKV keys; per-item volume arrays use volumeArrayKey plus an underscore and the
         * item id, built by getVolumeKey.
         */
        const val infoListKey = "THERAPY_INFO_LIST"
        const val itemKey = "THERAPY_ITEM"
        const val infoKey = "THERAPY_INFO"
        const val volumeArrayKey = "THERAPY_VOLUME_ARRAY"
        const val playDurationKey = "THERAPY_PLAY_DURATION"
        const val aiParamKey = "THERAPY_AI_PARAM"
    }

    /**
     * Position captured by stop() for the end report; play() clears it so a later end report reads
     * the live position instead.
     */
    private var stopPosition: Long? = null
    private var playDuration = 0L
    /**
     * Last state delivered to onPlayStateChanged; it starts at 0, so startTherapy is refused until
     * the manager reports state 4 or 5.
     */
    private var playState = 0
    private var stateListener: OnMusicTherapyStateListener? = null
    /**
     * Pending trial countdown from startCountDown; replaced on each start and cancelled by stop
     * and release.
     */
    private var countDownJob: Job? = null
    /**
     * Coroutine of the latest playInternal; a new play cancels the previous one.
     */
    private var playJob: Job? = null
    /**
     * -1 means nothing reported yet; reportPlayEvent compares these with the incoming playerId to
     * skip repeated pause or end reports.
     */
    private var lastPauseScene = -1
    private var lastEndScene = -1

    /**
     * Restored at construction so checkPlayModeAndScene can match items before any network fetch;
     * null when the stored string yields no object.
     */
    private var therapyListData: MusicTherapyListData? = GsonHelper.safeFromJsonString(
        SimpleMMKV.mmkv.getString(infoListKey, ""),
        MusicTherapyListData::class.java
    )
    /**
     * currentItem and currentInfo are restored the same way; they are declared above init, which
     * reads currentItem's volume key, so they are loaded first.
     */
    private var currentItem: TherapyItem? = GsonHelper.safeFromJsonString(
        SimpleMMKV.mmkv.getString(itemKey, ""),
        TherapyItem::class.java
    )
    private var currentInfo: TherapyInfo? = GsonHelper.safeFromJsonString(
        SimpleMMKV.mmkv.getString(infoKey, ""),
        TherapyInfo::class.java
    )
    /**
     * Assigned in init and afterwards only by saveMusicTherapyParam; getParam returns deep copies
     * of it.
     */
    private var currentParam: MusicTherapyParam

    /**
     * Held from a play() request until its outcome is delivered, so a second request meanwhile is
     * dropped.
     */
    private val isPlaying = AtomicBoolean(false)

    // 用来标记是否收到Pause或者Stop，收到了，资源准备完成后就不再开始播放。
    private val pausePending = AtomicBoolean(false)

    init {
        // Duration is stored as the JSON text of a Long; the default "0" yields 0 when nothing was
        // saved.
        val duration = GsonHelper.safeFromJsonString(
            SimpleMMKV.mmkv.getString(playDurationKey, "0"),
            Long::class.java
        ) ?: 0L
        // Volumes are keyed by the restored item's id; with no restored item the key ends in
        // "_null".
        val volumes = GsonHelper.safeFromJsonString(
            SimpleMMKV.mmkv.getString(currentItem.getVolumeKey(), ""),
            FloatArray::class.java
        ) ?: FloatArray(0)
        // Missing or unreadable AI settings fall back to a default AIMusicTherapyParam.
        val aiParam = GsonHelper.safeFromJsonString(
            SimpleMMKV.mmkv.getString(aiParamKey, ""),
            AIMusicTherapyParamInternal::class.java
        )?.toAIMusicTherapyParam() ?: AIMusicTherapyParam()
        currentParam = MusicTherapyParam(duration, aiParam, volumes)

        MusicTherapyManager.addStateListener(this)
        GlobalEventHandler.addHandler(true, this)
        // Re-checks rights for the restored item at once when logged in; the check returns early
        // if no item or info was restored.
        if (Global.getLoginModuleApi().isLoggedIn()) {
            refreshMusicTherapyStatusIfNeed(from = "init")
        }
    }

    override fun setStateListener(onMusicTherapyStateListener: OnMusicTherapyStateListener?) {
        this.stateListener = onMusicTherapyStateListener
    }

    /**
     * Goes straight to the manager; currentParam is not touched here.
     */
    override fun setEffectLevel(index: Int, volume: Float) {
        QLog.i(TAG, "setVolume index = $index, volume = $volume")
        MusicTherapyManager.setVolume(index, volume)
    }

    @Throws(NoImplFoundException::class)
    override fun addStatusCallback(callback: (status: MusicTherapyStatus) -> Unit) {
        if (!Global.getLoginModuleApi().isLoggedIn()) {
            QLog.e(TAG, "play hasLogin is false and return")
            callback(MusicTherapyStatus.LOGIN_REQUIRED)
            return
        }
        // 7: 音乐疗愈权益类型
        Global.getOpenApiModule().trySuperQuality(7) {
            QLog.i(TAG, "fetchMusicTherapyTrialBenefits result = $it")
            if (it.isSuccess && it.data == true) {
                callback(MusicTherapyStatus.SUCCESS.withMsg("获取疗愈试用权益成功"))
            } else {
                callback(MusicTherapyStatus.FAILURE.withMsg(it.errorMsg))
            }
        }
    }

    /**
     * Pushes new parameters into a session already in state 4 or 5; in any other state it returns
     * STATE_NOT_ALLOWED and sends nothing. The parameters are sent even when the spatial check
     * returns VIP_REQUIRED, and only the returned status tells the caller. currentParam is not
     * updated here.
     */
    override fun startTherapy(musicTherapyParam: MusicTherapyParam): MusicTherapyStatus {

        if (!isPlaybackActive()) {
            QLog.e(TAG, "updateMusicTherapyParam error because playState = $playState")
            return MusicTherapyStatus.STATE_NOT_ALLOWED
        }

        // Must run before the config is built, because it may switch enableSpatialAudio off in the
        // passed object.
        val hasPermission = checkSpatialAudioPermission(musicTherapyParam)
        val config = GsonHelper.safeObjectToJson(musicTherapyParam.aiMusicTherapyParam.toAIMusicTherapyParamInternal())
        QLog.i(
            TAG,
            "updateAIMusicTherapyParam config = $config, musicTherapyParam = $musicTherapyParam"
        )

        val bundle = Bundle()
        playDuration = musicTherapyParam.playDuration
        bundle.putLong("KEY_PLAY_DURATION", musicTherapyParam.playDuration)
        bundle.putFloatArray("KEY_REGULAR_VOLUME_LIST", musicTherapyParam.volumeArray)
        // Same key string, trailing space included, that playAiMusicTherapyInternal writes and
        // onPlayParamChanged reads.
        bundle.putString("KEY_GENERATOR_CONFIG ", config)
        MusicTherapyManager.updateParameters(bundle)
        return hasPermission
    }

    /**
     * Starts a therapy item and answers with a status plus (mvVid, mvVidPor), using empty strings
     * where unknown. Every path that claims isPlaying releases it before the callback runs: login
     * failure, item not found, permission failure, and the end of playInternal. The lookup may
     * finish asynchronously when the therapy list must be fetched first.
     */
    @Throws(NoImplFoundException::class)
    override fun play(
        therapyItem: TherapyItem,
        musicTherapyParam: MusicTherapyParam,
        callback: (Pair<MusicTherapyStatus, Pair<String, String>>) -> Unit,
    ) {
        // Cleared even when the guard below then drops the request.
        stopPosition = null

        // compareAndSet(false, true) claims isPlaying. It fails when another play is already in
        // progress.
        if (!isPlaying.compareAndSet(false, true)) {
            QLog.w(TAG, "play mIsPlaying")
            return
        }

        if (!Global.getLoginModuleApi().isLoggedIn()) {
            QLog.e(TAG, "play hasLogin is false and return")
            isPlaying.set(false)
            callback(MusicTherapyStatus.LOGIN_REQUIRED to ("" to ""))
            return
        }

        // flag在此：isPlaying => pausePending
        pausePending.set(false)

        // Matches by id against the cached list; the item and its TherapyInfo from that list, not
        // the argument, become currentItem and currentInfo.
        checkPlayModeAndScene(therapyItem) { pair ->
            val info = pair.first
            val item = pair.second
            if (info == null || item == null) {
                QLog.i(
                    TAG,
                    "play checkPlayModeAndScene pair.first = ${pair.first}, pair.second = ${pair.second}"
                )
                isPlaying.set(false)
                callback(MusicTherapyStatus.CONFIG_NOT_FOUND to ("" to ""))
            } else {
                val musicTherapyPair = info to item
                // Rights come from the listed item's vipLevel.
                val permissionResult = checkPermission(musicTherapyPair)
                if (permissionResult.isSuccess) {
                    currentInfo = musicTherapyPair.first
                    currentItem = musicTherapyPair.second

                    // Runs before saving, so a denied spatial audio flag is stored and played as
                    // off.
                    val status = checkSpatialAudioPermission(musicTherapyParam)
                    // currentItem already points at the new item here, so regular volumes are
                    // saved under the new item's key.
                    saveMusicTherapyParam(musicTherapyParam)

                    playInternal(musicTherapyPair, musicTherapyParam) { playJobResult ->
                        isPlaying.set(false)
                        // If spatial audio was denied, the play result keeps its own status but
                        // carries the VIP_REQUIRED message. The block id is reset only when
                        // spatial audio was allowed.
                        callback(
                            (
                                    if (status.isSuccess) {
                                        BlockManage.INSTANCE.resetBlockId()
                                        playJobResult.first
                                    } else {
                                        playJobResult.first.withMsg(MusicTherapyStatus.VIP_REQUIRED.msg)
                                    }
                                    ) to playJobResult.second
                        )
                    }
                } else {
                    QLog.i(TAG, "play permissionResult = $permissionResult")
                    isPlaying.set(false)
                    // Only a NO_PERMISSION result marks block id 11; LOGIN_REQUIRED from
                    // checkPermission does not.
                    if (permissionResult == MusicTherapyStatus.NO_PERMISSION) {
                        BlockManage.INSTANCE.markBlockId(11)
                    }
                    callback(permissionResult to ("" to ""))
                }
            }
        }
    }

    /**
     * Cancels any earlier play coroutine, then in AppScope fetches the track data for the item id.
     * A failed response or one without data ends with FAILURE, carrying the server message or a
     * fallback text. The item type then selects AI or regular playback, and any other type reports
     * UNKNOWN_TYPE with the mv ids.
     */
    private fun playInternal(
        pair: Pair<TherapyInfo, TherapyItem>,
        param: MusicTherapyParam,
        onBack: (Pair<MusicTherapyStatus, Pair<String, String>>) -> Unit,
    ) {
        QLog.i(
            TAG,
            "playInternal enter id = ${pair.second.topicId}, top = ${pair.second.topicId}, title = ${pair.second.title}"
        )
        playJob?.cancel()

        playJob = AppScope.launch {
            val musicTherapyTrackDataRsp =
                MusicTherapyRegularResManager.fetchMusicTherapyTrack(pair.second.id)
            if (!musicTherapyTrackDataRsp.isSuccess || musicTherapyTrackDataRsp.data == null) {
                QLog.i(
                    TAG,
                    "fetchMusicTherapyTrack musicTherapyTrackDataRsp = $musicTherapyTrackDataRsp"
                )
                val status =
                    MusicTherapyStatus.FAILURE.withMsg(musicTherapyTrackDataRsp.errorMsg ?: "服务端错误")
                onBack(status to ("" to ""))
                return@launch
            }

            if (pair.second.isAiType()) {
                // mvVid and mvVidPor each become an empty string when absent.
                val mvInfo =
                    musicTherapyTrackDataRsp.data?.mvVid.orEmpty() to
                            musicTherapyTrackDataRsp.data?.mvVidPor.orEmpty()
                playAiMusicTherapyInternal(
                    classId = pair.first.classId,
                    topicId = pair.second.topicId,
                    duration = param.playDuration,
                    param = param.aiMusicTherapyParam,
                    mvInfo = mvInfo,
                    onBack = onBack,
                )
            } else if (pair.second.isRegular()) {
                playRegularMusicTherapyInternal(
                    item = pair.second,
                    volumes = param.volumeArray,
                    duration = param.playDuration,
                    musicTherapyTrackDataRsp = musicTherapyTrackDataRsp,
                    onBack = onBack,
                )
            } else {
                QLog.e(TAG, "play ignore type = ${pair.second.type}")
                val status =
                    MusicTherapyStatus.UNKNOWN_TYPE
                val mvInfo =
                    musicTherapyTrackDataRsp.data?.mvVid.orEmpty() to
                            musicTherapyTrackDataRsp.data?.mvVidPor.orEmpty()
                onBack(status to mvInfo)
            }
        }
    }

    /**
     * Waits for resource preparation, where 0 means ready and any other result ends with
     * RESOURCE_PREPARE_FAILED. pausePending is read only after that wait, so a pause() or stop()
     * during preparation gives INTERRUPTED and the manager is never started. classId is sent as
     * play mode and topicId as play scene.
     */
    private suspend fun playAiMusicTherapyInternal(
        classId: Int,
        topicId: Int,
        duration: Long,
        param: AIMusicTherapyParam,
        mvInfo: Pair<String, String>,
        onBack: (Pair<MusicTherapyStatus, Pair<String, String>>) -> Unit,
    ) {
        QLog.i(TAG, "playAiMusicTherapyInternal enter")
        val result = MusicTherapyResManager.prepareResource()
        QLog.i(TAG, "playAiMusicTherapyInternal prepareResource end and  result = $result")
        if (result != 0) {
            val status = MusicTherapyStatus.RESOURCE_PREPARE_FAILED
            onBack(status to mvInfo)
        } else {
            // flag在此：isPlaying => pausePending => !pausePending;
            if (pausePending.get()) {
                QLog.i(TAG, "playAiMusicTherapyInternal pausePending is true and reset")
                val interrupted = MusicTherapyStatus.INTERRUPTED
                onBack(interrupted to mvInfo)
                return
            }
            // Config JSON is built from the parameters as already adjusted by the spatial audio
            // check in play().
            val config = GsonHelper.safeObjectToJson(param.toAIMusicTherapyParamInternal())
            val bundle = Bundle().apply {
                putString("KEY_PLAY_FROM", "")
                putInt("KEY_PLAY_MODE", classId)
                putInt("KEY_PLAY_SCENE", topicId)
                putLong("KEY_PLAY_DURATION", duration)
                putString("KEY_GENERATOR_CONFIG ", config)
            }
            MusicTherapyManager.start(bundle)
            val status = MusicTherapyStatus.SUCCESS
            onBack(status to mvInfo)
        }
    }

    /**
     * Resolves white noise and song lists for the item from the fetched tracks, and both must be
     * non-empty or the result is RESOURCE_PREPARE_FAILED. For example, songs that resolve with an
     * empty white noise list fail here. Then comes the same pausePending check as the AI path, and
     * startRegular receives both lists with the volumes and duration.
     */
    private suspend fun playRegularMusicTherapyInternal(
        item: TherapyItem,
        volumes: FloatArray,
        duration: Long,
        musicTherapyTrackDataRsp: OpenApiResponse<MusicTherapyTrackData>,
        onBack: (Pair<MusicTherapyStatus, Pair<String, String>>) -> Unit,
    ) {
        val (whiteNoiseList, songList) =
            MusicTherapyRegularResManager.prepareRes(
                item,
                musicTherapyTrackDataRsp.data?.therapySongInfoList ?: ArrayList(),
            )
        if (whiteNoiseList.isEmpty() || songList.isEmpty()) {
            val songListIsEmpty = songList.isEmpty()
            val whiteNoiseIsEmpty = whiteNoiseList.isEmpty()
            QLog.i(
                TAG,
                "playRegularMusicTherapyInternal songListIsEmpty = $songListIsEmpty, whiteNoiseIsEmpty = $whiteNoiseIsEmpty"
            )
            onBack(
                MusicTherapyStatus.RESOURCE_PREPARE_FAILED to
                        (musicTherapyTrackDataRsp.data?.mvVid.orEmpty() to
                                musicTherapyTrackDataRsp.data?.mvVidPor.orEmpty())
            )
            return
        }

        // flag在此：isPlaying => pausePending => !pausePending;
        if (pausePending.get()) {
            QLog.i(TAG, "playRegularMusicTherapyInternal pausePending is true and reset")
            val interrupted = MusicTherapyStatus.INTERRUPTED
            onBack(
                interrupted to
                        (musicTherapyTrackDataRsp.data?.mvVid.orEmpty() to
                                musicTherapyTrackDataRsp.data?.mvVidPor.orEmpty())
            )
            return
        }

        QLog.i(
            TAG,
            "startRegular second = ${songList}, first = ${whiteNoiseList}, volumeList = $volumes"
        )
        val bundle = Bundle()
        bundle.putLong("KEY_PLAY_DURATION", duration)
        bundle.putStringArrayList("KEY_SONG_LIST", songList)
        bundle.putStringArrayList("KEY_WHITE_NOISE_LIST", whiteNoiseList)
        bundle.putFloatArray("KEY_REGULAR_VOLUME_LIST", volumes)
        MusicTherapyManager.startRegular(bundle)

        val status = MusicTherapyStatus.SUCCESS
        onBack(
            status to
                    (musicTherapyTrackDataRsp.data?.mvVid.orEmpty() to
                            musicTherapyTrackDataRsp.data?.mvVidPor.orEmpty())
        )
    }

    override fun getTherapyInfo(): TherapyInfo? {
        return currentInfo
    }

    /**
     * Reads the manager directly, which can differ from playState, the last value delivered to
     * onPlayStateChanged.
     */
    override fun getPlayState(): Int {
        val state = MusicTherapyManager.playState
        QLog.i(TAG, "getPlayState state = $state")
        return state
    }

    /**
     * Tears down the manager, both registrations and pending jobs. Clearing currentInfo and
     * currentItem makes later refreshMusicTherapyStatusIfNeed calls return early. currentParam and
     * stored values stay.
     */
    override fun release() {
        QLog.i(TAG, "onDestroy")
        MusicTherapyManager.release()
        MusicTherapyManager.removeStateListener(this)
        GlobalEventHandler.removeHandler(this)
        countDownJob?.cancel()
        playJob?.cancel()
        isPlaying.set(false)
        stateListener = null
        currentInfo = null
        currentItem = null
    }

    /**
     * On success the list is cached and persisted, so the next construction restores it. On
     * failure an empty list is cached but not persisted. The callback always gets a non-null list.
     */
    override fun getTherapyList(callback: (MusicTherapyListData) -> Unit) {
        Global.getOpenApiModule().fetchMusicTherapyList { rsp ->
            QLog.i(
                TAG,
                "fetchMusicTherapyConfig rsp = $rsp, size = ${rsp.data?.therapyInfoList?.size}"
            )
            if (rsp.isSuccess) {
                therapyListData = rsp.data
                therapyListData?.let {
                    SimpleMMKV.mmkv.putString(infoListKey, GsonHelper.safeObjectToJson(it))
                }
            } else {
                therapyListData = MusicTherapyListData()
            }
            callback(therapyListData ?: MusicTherapyListData())
        }
    }

    /**
     * Returns stored volumes only if their size fits the item: one light music slot plus one per
     * white voice. With two white voices a stored array of size 3 is returned, while size 2 falls
     * back to the item's defaults.
     */
    override fun getSpectrum(therapyItem: TherapyItem): FloatArray {
        val volumesJson = SimpleMMKV.mmkv.getString(therapyItem.getVolumeKey(), "")
        val size = therapyItem.whiteVoiceList.size + 1
        val volumes = GsonHelper.safeFromJsonString(volumesJson, FloatArray::class.java)
        if (volumes == null || volumes.size != size) {
            return therapyItem.getTherapyVolumes()
        }
        return volumes
    }

    /**
     * Login is checked locally first; after that the answer is true only for a successful profit
     * info response whose canTry() is true.
     */
    @Throws(NoImplFoundException::class)
    override fun isAvailable(callback: (Boolean) -> Unit) {
        if (!Global.getLoginModuleApi().isLoggedIn()) {
            QLog.e(TAG, "canTryMusicTherapy hasLogin is false and return")
            callback(false)
            return
        }
        Global.getOpenApiModule().getFreeLimitedTimeProfitInfo(7) {
            QLog.i(TAG, "canTryMusicTherapy result = $it")
            callback(it.isSuccess && it.data?.canTry() == true)
        }
    }

    /**
     * Delegates to play and passes on only mvVid from the mv pair.
     */
    @Throws(NoImplFoundException::class)
    override fun loadTherapy(
        therapyItem: TherapyItem,
        musicTherapyParam: MusicTherapyParam,
        callback: (Pair<MusicTherapyStatus, String>) -> Unit,
    ) {
        play(therapyItem, musicTherapyParam) {
            callback(it.first to it.second.first)
        }
    }

    /**
     * Deep copy, so callers cannot change currentParam.
     */
    override fun getParam(): MusicTherapyParam {
        return currentParam.deepCopy()
    }

    /**
     * Builds a full parameter set from the manager's bundle and takes each value missing from the
     * bundle from currentParam. For example, a bundle with only a new duration keeps the current
     * AI settings and volumes.
     */
    override fun onPlayParamChanged(playerId: Int, params: Bundle) {
        QLog.i(TAG, "onParamChange playerId = $playerId params = $params")
        val newAIParamInternal = params.getString("KEY_GENERATOR_CONFIG ")
            ?.let { GsonHelper.safeFromJsonString(it, AIMusicTherapyParamInternal::class.java) }
        val newAIParam = newAIParamInternal?.toAIMusicTherapyParam() ?: currentParam.aiMusicTherapyParam
        val newRegularParam = params.getFloatArray("KEY_REGULAR_VOLUME_LIST") ?: currentParam.volumeArray
        val newPlayDuration = params.getLong("KEY_PLAY_DURATION", currentParam.playDuration)
        val musicTherapyParam =
            MusicTherapyParam(newPlayDuration, newAIParam, newRegularParam)
        // Reporting must come before saving, because reportParamChanges compares against
        // currentParam and saveMusicTherapyParam overwrites it.
        reportParamChanges(musicTherapyParam)
        saveMusicTherapyParam(musicTherapyParam)
        stateListener?.onParamChange(musicTherapyParam.deepCopy())
            ?: QLog.e(TAG, "onParamChange error onMusicTherapyStateListener is null")
    }

    /**
     * Codes 1000, 1011 and 1006 re-check the current item's rights, each passing its own label for
     * the log. Code 1005 stops therapy playback outright, and all other codes are ignored.
     */
    override fun handleEvent(event: BaseBusinessEvent) {
        QLog.i(TAG, "handle event.code = ${event.code}")
        when (event.code) {
            1000 -> {
                refreshMusicTherapyStatusIfNeed(from = "UserVipInfoUpdate")
            }

            1011 -> {
                refreshMusicTherapyStatusIfNeed(from = "ProfitInfoChange")
            }

            1005 -> {
                MusicTherapyManager.stop()
            }

            1006 -> {
                refreshMusicTherapyStatusIfNeed(from = "MusicUserLogIn")
            }
        }
    }

    /**
     * The state is stored first, so startTherapy's isPlaybackActive check sees it, and it is
     * reported before the listener is notified.
     */
    override fun onPlayStateChanged(playerId: Int, newState: Int, code: Int) {
        QLog.i(TAG, "onStateChanged playerId = $playerId, state = $newState, code = $code")
        playState = newState
        reportPlayEvent(playerId, newState)
        stateListener?.onPlayStateChange(newState)
            ?: QLog.e(TAG, "onStateChanged error onMusicTherapyStateListener is null")
    }

    override fun getCurrentItem(): TherapyItem? = currentItem

    /**
     * Sets pausePending so a play still preparing resources does not start; resume clears it
     * again.
     */
    override fun pause(): MusicTherapyStatus {
        QLog.i(TAG, "pause enter")
        // flag在此：isPlaying => pausePending
        pausePending.set(true)
        MusicTherapyManager.pause()
        return MusicTherapyStatus.SUCCESS
    }

    override fun resume(): MusicTherapyStatus {
        QLog.i(TAG, "resume enter")
        // flag在此：isPlaying => pausePending => !pausePending;
        pausePending.set(false)
        MusicTherapyManager.resume()
        return MusicTherapyStatus.SUCCESS
    }

    /**
     * stopPosition is read before MusicTherapyManager.stop(), so the end report uses the position
     * at the moment stop was called. Cancelling playJob and clearing isPlaying lets a new play
     * start at once.
     */
    override fun stop() {
        QLog.i(TAG, "stop enter")
        // flag在此：isPlaying => pausePending
        pausePending.set(true)
        stopPosition = getCurrentPosition()
        countDownJob?.cancel()
        playJob?.cancel()
        isPlaying.set(false)
        MusicTherapyManager.stop()
    }

    // ====================================================================================
    //                                   🔴PRIVATE AREA
    private fun checkPermission(pair: Pair<TherapyInfo, TherapyItem>): MusicTherapyStatus {
        // Rights order: logged out gives LOGIN_REQUIRED, and vipLevel 0 is free. An active type 7
        // trial unlocks any level. Level 1 needs isVip, level 2 needs isSuperVip, and any other
        // level is NO_PERMISSION. Example: vipLevel 2 for a user who is VIP but not super VIP and
        // has no trial gives NO_PERMISSION with the super VIP message.
        if (!Global.getLoginModuleApi().isLoggedIn()) {
            QLog.e(TAG, "checkPermission hasLogin is false and return")
            return MusicTherapyStatus.LOGIN_REQUIRED
        }

        val vipLevel = pair.second.vipLevel
        QLog.i(TAG, "checkPermission vipLevel = $vipLevel")

        if (vipLevel == 0) {
            return MusicTherapyStatus.SUCCESS
        }

        val vipInfo = (Global.getLoginModuleApi().getVipInfo())
        if (vipInfo != null) {
            val isVip = vipInfo.isVip()
            val isSuperVip = vipInfo.isSuperVip()
            val isProfitTrying = vipInfo.isProfitTrying(7)
            val musicTherapyStatus = vipInfo.getProfitInfoByType(7)
            QLog.i(
                TAG,
                """checkPermission isVip = $isVip, isSuperVip = $isSuperVip, isProfitTrying = $isProfitTrying, remainTime = ${musicTherapyStatus?.remainTime}, status = ${musicTherapyStatus?.status}"""
            )

            if (isProfitTrying) {
                return MusicTherapyStatus.SUCCESS
            }

            if (vipLevel == 1) {
                return if (isVip) {
                    MusicTherapyStatus.SUCCESS
                } else {
                    QLog.i(TAG, "checkPermission need vip")
                    MusicTherapyStatus.NO_PERMISSION.withMsg("需要会员权限")
                }
            } else if (vipLevel == 2) {
                return if (isSuperVip) {
                    MusicTherapyStatus.SUCCESS
                } else {
                    QLog.i(TAG, "checkPermission need superVip")
                    MusicTherapyStatus.NO_PERMISSION.withMsg("需要超级会员权限")
                }
            }

            QLog.w(TAG, "checkPermission invalid vipLevel = $vipLevel")
            return MusicTherapyStatus.NO_PERMISSION
        } else {
            // Without VIP info this check denies now; the refresh can only help a later check.
            QLog.e(TAG, "checkPermission vipInfo is null")
            // 重新获取会员信息
            Global.getLoginModuleApi().refresh()
            return MusicTherapyStatus.NO_PERMISSION
        }
    }

    /**
     * Returns VIP_REQUIRED when spatial audio is requested without super VIP or an active trial.
     * In that case it also switches enableSpatialAudio off in the passed param, which callers then
     * send or save. Missing VIP info counts as neither super VIP nor trial.
     */
    private fun checkSpatialAudioPermission(param: MusicTherapyParam): MusicTherapyStatus {
        val vipInfo = (Global.getLoginModuleApi().getVipInfo())
        val isSuperVip = vipInfo?.isSuperVip() ?: false
        val isProfitTrying = vipInfo?.isProfitTrying(7) ?: false

        var hasPermission = MusicTherapyStatus.SUCCESS
        if (param.aiMusicTherapyParam.enableSpatialAudio && !isSuperVip && !isProfitTrying) {
            QLog.e(
                TAG,
                "checkMusicTherapyParam enableSpatialAudio need superVip  $isSuperVip, or try $isProfitTrying"
            )
            // 无权限兜底策略
            param.aiMusicTherapyParam.enableSpatialAudio = false
            hasPermission = MusicTherapyStatus.VIP_REQUIRED
        }
        return hasPermission
    }

    /**
     * Takes the first TherapyInfo whose items contain the same id and answers (null, null) when
     * none does. With no cached list it fetches the list once and retries. A failed fetch caches
     * an empty list, so that retry answers (null, null) and play reports CONFIG_NOT_FOUND.
     */
    private fun checkPlayModeAndScene(
        therapyItem: TherapyItem,
        isRetry: Boolean = false,
        callback: (Pair<TherapyInfo?, TherapyItem?>) -> Unit,
    ) {
        val listData = therapyListData
        if (listData == null) {
            if (!isRetry) {
                QLog.w(TAG, "checkPlayModeAndScene retry get musicTherapyListData")
                getTherapyList {
                    checkPlayModeAndScene(therapyItem, true, callback)
                }
            } else {
                QLog.e(TAG, "checkPlayModeAndScene retry check error")
                isPlaying.set(false)
            }
        } else {
            callback(
                listData.therapyInfoList.firstNotNullOfOrNull { info ->
                    val item = info.therapyItemList.firstOrNull { it.id == therapyItem.id }
                    if (item != null) {
                        info to item
                    } else {
                        null
                    }
                } ?: (null to null)
            )
        }
    }

    /**
     * Default volumes: index 0 is light music and index i is white voice i-1. For example, light
     * music 0.8 with white voices 0.3 and 0.6 gives [0.8, 0.3, 0.6].
     */
    private fun TherapyItem.getTherapyVolumes(): FloatArray {
        return FloatArray(whiteVoiceList.size + 1) { index ->
            if (index == 0) {
                lightMusicVolume
            } else {
                whiteVoiceList[index - 1].volume
            }
        }
    }

    /**
     * Gives e.g. THERAPY_VOLUME_ARRAY_42 for item id 42; a null item gives the suffix null.
     */
    private fun TherapyItem?.getVolumeKey(): String {
        return "${volumeArrayKey}_${this?.id}"
    }

    /**
     * The only path that sets currentParam after init. Volumes are written only for a regular
     * current item and under that item's key, while duration and AI settings share fixed keys, so
     * saving for an AI item leaves every item's volumes alone.
     */
    private fun saveMusicTherapyParam(param: MusicTherapyParam) {
        currentParam = param
        val item = currentItem
        if (item != null && item.isRegular()) {
            SimpleMMKV.mmkv.putString(item.getVolumeKey(), GsonHelper.safeObjectToJson(param.volumeArray))
        }
        val duration = GsonHelper.safeObjectToJson(param.playDuration)
        SimpleMMKV.mmkv.putString(playDurationKey, duration)
        val aiParamInternal = GsonHelper.safeObjectToJson(param.aiMusicTherapyParam.toAIMusicTherapyParamInternal())
        SimpleMMKV.mmkv.putString(aiParamKey, aiParamInternal)
        QLog.i(
            TAG,
            "saveMusicTherapyParam playDuration = $duration, aiMusicTherapyParamInternal = $aiParamInternal"
        )
    }

    /**
     * Compares newParam with currentParam, which must still hold the old values. A duration change
     * sends event 7. The item type then decides whether AI changes or regular volume changes are
     * checked, and with no current item only the duration is compared.
     */
    private fun reportParamChanges(newParam: MusicTherapyParam) {
        val oldParam = currentParam  // 记录旧状态
        val currentItemId = currentItem?.id ?: -1
        val currentPosition = getCurrentPosition()

        // 1. 播放时长变化
        if (oldParam.playDuration != newParam.playDuration) {
            MusicTherapyReport(7, currentItemId, currentPosition).apply {
                putAllExtras(buildReportParams(newParam))
            }.report()
        }

        // 2. AI 参数变化 / Regular 音量变化
        currentItem?.let {
            if (it.isAiType()) {
                reportAiParamChanges(oldParam, newParam, currentItemId, currentPosition)
            } else if (it.isRegular()) {
                reportRegularVolumeChange(oldParam, newParam, currentItemId, currentPosition)
            }
        }
    }

    // 封装 AI 参数变化检测
    private fun reportAiParamChanges(
        old: MusicTherapyParam,
        new: MusicTherapyParam,
        songId: Int,
        pos: Long,
    ) {
        // The three groups are checked separately, so one update can send up to three reports (6,
        // 5 and 4), each with the new parameters.
        val oldAi = old.aiMusicTherapyParam
        val newAi = new.aiMusicTherapyParam

        // 空间感开关变化
        if (oldAi.enableSpatialAudio != newAi.enableSpatialAudio) {
            MusicTherapyReport(6, songId, pos).apply {
                putAllExtras(buildReportParams(new))
            }.report()
        }

        // 详细参数变化（密度/明亮/立体）
        if (oldAi.audioDensity != newAi.audioDensity ||
            oldAi.audioBrightness != newAi.audioBrightness ||
            oldAi.audioSpatialSense != newAi.audioSpatialSense
        ) {
            MusicTherapyReport(5, songId, pos).apply {
                putAllExtras(buildReportParams(new))
            }.report()
        }

        // 声音元素列表变化
        if (isElementListChanged(oldAi.musicTherapyElementList, newAi.musicTherapyElementList)) {
            MusicTherapyReport(4, songId, pos).apply {
                putAllExtras(buildReportParams(new))
            }.report()
        }
    }

    // Regular 音量变化检测
    private fun reportRegularVolumeChange(
        old: MusicTherapyParam,
        new: MusicTherapyParam,
        songId: Int,
        pos: Long,
    ) {
        // 使用 JSON 比较音量数组
        if (old.volumeArray.size == new.volumeArray.size &&
            GsonHelper.safeObjectToJson(old.volumeArray) !=
            GsonHelper.safeObjectToJson(new.volumeArray)
        ) {
            // Reached only when both arrays have the same length and differ in JSON text: [0.5,
            // 0.3] to [0.5, 0.4] reports, while a change of length does not.
            MusicTherapyReport(8, songId, pos).apply {
                putAllExtras(buildReportParams(new))
            }.report()
        }
    }

    // 封装声音元素列表比较（忽略顺序）
    private fun isElementListChanged(
        old: ArrayList<MusicTherapyElementEnum>,
        new: ArrayList<MusicTherapyElementEnum>,
    ): Boolean {
        // Order is ignored: [WOODEN_FISH, GU_QIN] against [GU_QIN, WOODEN_FISH] is unchanged,
        // while any size difference counts as changed.
        if (new.size != old.size) return true
        return !old.all { new.contains(it) }
    }

    /**
     * States 4 and 5 are the only ones in which startTherapy may push parameters.
     */
    private fun isPlaybackActive(): Boolean {
        return playState == 4
                || playState == 5
    }

    // 暂停状态，且该 playerId 尚未上报过暂停
    private fun Int.shouldPauseReport(playerId: Int): Boolean {
        return this == 2 && lastPauseScene != playerId
    }

    // 停止状态，且该 playerId 尚未上报过停止
    private fun Int.shouldEndReport(playerId: Int): Boolean {
        return (this == 8 || this == 7) && lastEndScene != playerId
    }

    /**
     * A repeat pause or end report for the same playerId is skipped until a different playerId has
     * been reported. For example, two state 2 callbacks in a row for player 3 send one pause
     * report. The pause report always carries position 0.
     */
    private fun reportPlayEvent(playerId: Int, playState: Int) {
        val songId = currentItem?.id ?: -1
        when {
            playState.shouldPauseReport(playerId) -> {
                lastPauseScene = playerId  // 记录已上报暂停的 playerId

                // 暂停事件上报
                MusicTherapyReport(0, songId, 0L).apply {
                    putAllExtras(buildReportParams(currentParam))
                }.report()
            }

            // 停止事件判定
            playState.shouldEndReport(playerId) -> {
                lastEndScene = playerId   // 记录已上报停止的 playerId

                // 停止事件上报（使用最后记录的播放进度）
                val finalPlayTime = stopPosition ?: getCurrentPosition()
                MusicTherapyReport(1, songId, finalPlayTime).apply {
                    putAllExtras(buildReportParams(currentParam))
                }.report()
            }

            else -> {}
        }
    }

    private fun getCurrentPosition(): Long = MusicTherapyManager.playbackPosition

    /**
     * istry is 1 during an active type 7 trial. AI items also add the mode and scene titles, the
     * element names, the three audio report names and the atmos switch. time marks countdown mode
     * when playDuration is above 0 and unlimited play otherwise.
     */
    private fun buildReportParams(param: MusicTherapyParam): Map<String, Any> {
        val params = HashMap<String, Any>()

        // 1. 是否试用
        val vipInfo = Global.getLoginModuleApi().getVipInfo()
        params["istry"] = if (vipInfo?.isProfitTrying(7) == true) 1 else 0

        // 2. AI模式专属参数
        currentItem?.let { item ->
            if (item.isAiType()) {
                // 模式名称
                params["mode"] = currentInfo?.title ?: ""
                // 场景名称
                params["scenes"] = currentItem?.title ?: ""
                // 声音元素列表（逗号拼接）
                params["element"] = param.aiMusicTherapyParam.musicTherapyElementList
                    .joinToString(separator = ",") { it.name }
                params["audio"] =
                    "${param.aiMusicTherapyParam.audioDensity.reportName},${param.aiMusicTherapyParam.audioSpatialSense.reportName},${param.aiMusicTherapyParam.audioBrightness.reportName}"
                // 空间感开关状态
                params["atmos"] = if (param.aiMusicTherapyParam.enableSpatialAudio) "on" else "off"
            }
        }

        // 3. 播放模式判定
        params["time"] = if (param.playDuration > 0) "倒计时模式" else "无限播放模式"
        return params
    }

    // ====================================================================================
    //                                   🔷SMALL TOOLS AREA
    private fun startCountDown(
        remainTime: Int? = Global.getLoginModuleApi().getVipInfo()?.freeLimitedTimeProfitInfo(7)?.remainTime
    ) {
        // The default remaining time is read from VIP info when called and is in seconds, so 90
        // gives a 90000 ms delay. A null or non-positive value starts nothing and leaves any
        // earlier countdown running. When the delay ends, the login module is asked to refresh.
        QLog.i(TAG, "startCountDown remainTime = $remainTime")
        if (remainTime == null || remainTime <= 0) {
            QLog.e(TAG, "startCountDown error remainTime = $remainTime")
            return
        }

        // Only one countdown runs at a time.
        countDownJob?.cancel()
        countDownJob = AppScope.launch {
            delay(remainTime * 1000L)
            QLog.i(TAG, "startCountDown enter countDown and stop musicTherapy")
            Global.getLoginModuleApi().refresh()
        }
    }

    /**
     * Does nothing without both a current item and info. If the user still has rights the trial
     * countdown is restarted; otherwise playback is stopped.
     */
    private fun refreshMusicTherapyStatusIfNeed(from: String) {
        val item = currentItem ?: return
        val info = currentInfo ?: return
        val therapyInfo = info to item
        checkPermission(therapyInfo).let {
            QLog.i(
                TAG,
                "refreshMusicTherapyStatusIfNeed it = $it， from = $from"
            )
            if (it.isSuccess) {
                startCountDown()
            } else {
                MusicTherapyManager.stop()
            }
        }
    }

    //                                   🔷SMALL TOOLS AREA
    // ====================================================================================
}
