package com.tencent.qqmusic.qplayer.openapi

import android.os.Build
import android.os.Looper
import android.util.Log

import com.google.gson.JsonObject
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.openapisdk.androidtest.Generated
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.business_common.OpiAesCrypt
import com.tencent.qqmusic.openapisdk.business_common.cgi.UrlConfig
import com.tencent.qqmusic.openapisdk.business_common.config.CommonConfigManager
import com.tencent.qqmusic.openapisdk.business_common.model.CommonConfig
import com.tencent.qqmusic.openapisdk.business_common.model.DownloadQuotaInfo
import com.tencent.qqmusic.openapisdk.business_common.model.ReportDownloadQuotaResp
import com.tencent.qqmusic.openapisdk.business_common.network.entity.CdnJsonData
import com.tencent.qqmusic.openapisdk.business_common.openapi.OpenApiInner
import com.tencent.qqmusic.openapisdk.business_common.session.GetSession
import com.tencent.qqmusic.openapisdk.business_common.utils.LogUtil
import com.tencent.qqmusic.openapisdk.core.openapi.IAlbumAPI
import com.tencent.qqmusic.openapisdk.core.openapi.IAppStyleAPI
import com.tencent.qqmusic.openapisdk.core.openapi.IFolderAPI
import com.tencent.qqmusic.openapisdk.core.openapi.IFreeLoginAPI
import com.tencent.qqmusic.openapisdk.core.openapi.ILongAudioAPI
import com.tencent.qqmusic.openapisdk.core.openapi.ILyricAPI
import com.tencent.qqmusic.openapisdk.core.openapi.IOperAreaAPI
import com.tencent.qqmusic.openapisdk.core.openapi.IPlayerStyleAPI
import com.tencent.qqmusic.openapisdk.core.openapi.IRadioAPI
import com.tencent.qqmusic.openapisdk.core.openapi.IRankAPI
import com.tencent.qqmusic.openapisdk.core.openapi.IRecentPlayAPI
import com.tencent.qqmusic.openapisdk.core.openapi.IRecommendAPI
import com.tencent.qqmusic.openapisdk.core.openapi.ISearchAPI
import com.tencent.qqmusic.openapisdk.core.openapi.ISingerAPI
import com.tencent.qqmusic.openapisdk.core.openapi.ISongAPI
import com.tencent.qqmusic.openapisdk.core.openapi.IUserAPI
import com.tencent.qqmusic.openapisdk.core.openapi.IVipAPI
import com.tencent.qqmusic.openapisdk.core.openapi.IWeatherInfoAPI
import com.tencent.qqmusic.openapisdk.core.openapi.OpenApi
import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiCallback
import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.openapisdk.model.FreeListenInfo
import com.tencent.qqmusic.openapisdk.model.HotKey
import com.tencent.qqmusic.openapisdk.model.LoginQRCode
import com.tencent.qqmusic.openapisdk.model.MusicSkillSlotItem
import com.tencent.qqmusic.openapisdk.model.OperationsInfo
import com.tencent.qqmusic.openapisdk.model.OrderInfo
import com.tencent.qqmusic.openapisdk.model.PhoneLoginInfo
import com.tencent.qqmusic.openapisdk.model.ProfitInfo
import com.tencent.qqmusic.openapisdk.model.SongInfo
import com.tencent.qqmusic.openapisdk.model.SongListItem
import com.tencent.qqmusic.openapisdk.model.SoundEffectItem
import com.tencent.qqmusic.openapisdk.model.VipInfo
import com.tencent.qqmusic.openapisdk.model.aiaccompany.AIAccompanyRole
import com.tencent.qqmusic.openapisdk.model.aiaccompany.AiListenTogetherRecSongs
import com.tencent.qqmusic.openapisdk.model.musictherapy.MusicTherapyListData
import com.tencent.qqmusic.openapisdk.model.musictherapy.MusicTherapyTrackData
import com.tencent.qqmusic.openapisdk.model.response.BaseResponse
import com.tencent.qqmusic.qplayer.baselib.util.GsonHelper
import com.tencent.qqmusic.qplayer.baselib.util.Md5Utils
import com.tencent.qqmusic.qplayer.baselib.util.QLog
import com.tencent.qqmusic.qplayer.baselib.util.deviceid.DeviceInfoManager
import com.tencent.qqmusic.qplayer.openapi.fetchCommonConfig as requestCommonConfig
import com.tencent.qqmusic.qplayer.openapi.fetchMusicTherapyTrack as requestMusicTherapyTrack
import com.tencent.qqmusic.qplayer.openapi.fetchHotKeyList as requestHotKeyList
import com.tencent.qqmusic.qplayer.openapi.fetchCustomSceneSongList as requestCustomSceneSongList
import com.tencent.qqmusic.qplayer.openapi.fetchFreeListenInfo as requestFreeListenInfo
import com.tencent.qqmusic.qplayer.openapi.reportCustomScenePlay as requestReportCustomScenePlay
import com.tencent.qqmusic.qplayer.openapi.reportDownloadQuota as requestReportDownloadQuota
import com.tencent.qqmusic.qplayer.openapi.getLoginQrCode as requestLoginQrCode
import com.tencent.qqmusic.qplayer.openapi.pollQrCodeLoginResult as requestPollQrCodeLoginResult
import com.tencent.qqmusic.qplayer.openapi.pollQrCodeBindResult as requestPollQrCodeBindResult
import com.tencent.qqmusic.qplayer.openapi.getToken as requestToken
import com.tencent.qqmusic.qplayer.openapi.fetchOAuthAccessToken as requestOAuthAccessToken
import com.tencent.qqmusic.qplayer.openapi.fetchDeviceLoginAuthAccessToken as requestDeviceLoginAuthAccessToken
import com.tencent.qqmusic.qplayer.openapi.deprecateImpl.DeprecateInterfaceImpl
import com.tencent.qqmusic.qplayer.openapi.internal.NoopGetQrCodeCallbackCaller
import com.tencent.qqmusic.qplayer.openapi.internal.NoopPollQrCodeLoginCallbackCaller
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient
import com.tencent.qqmusic.qplayer.openapi.network.base.BaseEdgeRequest
import com.tencent.qqmusic.qplayer.openapi.network.base.BaseOPIPostRequestBuilder
import com.tencent.qqmusic.qplayer.openapi.network.cdn.GetCdnReq
import com.tencent.qqmusic.qplayer.openapi.network.cdn.GetCdnResp
import com.tencent.qqmusic.qplayer.openapi.network.wns.GetSessionReq
import com.tencent.qqmusic.qplayer.openapi.network.wns.GetSessionResp
import com.tencent.qqmusic.qplayer.openapi.report.SearchBehaviourHelper
import com.tencent.qqmusic.qplayer.openapi.utils.doFetchSongInfoBatch
import com.tencent.qqmusic.qplayer.openapi.utils.doFetchSongInfoLite
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger
import com.tencent.qqmusiccommon.SimpleMMKV

import java.net.SocketTimeoutException
import java.security.MessageDigest
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.concurrent.CountDownLatch

import javax.crypto.spec.IvParameterSpec
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

class OpenApiImpl(
    folderApi: IFolderAPI = FolderAPIImpl(),
    albumApi: IAlbumAPI = AlbumAPIImpl(),
    longAudioAPI: ILongAudioAPI = LongAudioAPIImpl(),
    lyricAPI: ILyricAPI = LyricAPIImpl(),
    operAreaAPI: IOperAreaAPI = OperAreaAPIImpl(),
    radioAPI: IRadioAPI = RadioAPIImpl(),
    rankAPI: IRankAPI = RankAPIImpl(),
    recentPlayAPI: IRecentPlayAPI = RecentPlayAPIImpl(),
    recommendAPI: IRecommendAPI = RecommendAPIImpl(),
    searchAPI: ISearchAPI = SearchAPIImpl(),
    singerAPI: ISingerAPI = SingerAPIImpl(),
    songAPI: ISongAPI = SongAPIImpl(),
    userAPI: IUserAPI = UserAPIImpl(),
    freeLoginAPI: IFreeLoginAPI = FreeLoginAPIImpl(),
    playerStyleAPI: IPlayerStyleAPI = PlayerStyleAPIImpl(),
    appStyleAPI: IAppStyleAPI = AppStyleAPIImpl(),
    weatherInfoApi: IWeatherInfoAPI = WeatherInfoAPIImpl(),
    vipApi: IVipAPI = VipApiImpl(),
) : OpenApi,
    OpenApiInner,
    IFolderAPI by folderApi,
    IAlbumAPI by albumApi,
    ILongAudioAPI by longAudioAPI,
    ILyricAPI by lyricAPI,
    IOperAreaAPI by operAreaAPI,
    IRadioAPI by radioAPI,
    IRankAPI by rankAPI,
    IRecentPlayAPI by recentPlayAPI,
    IRecommendAPI by recommendAPI,
    ISearchAPI by searchAPI,
    ISingerAPI by singerAPI,
    ISongAPI by songAPI,
    IFreeLoginAPI by freeLoginAPI,
    IUserAPI by userAPI,
    IPlayerStyleAPI by playerStyleAPI,
    IAppStyleAPI by appStyleAPI,
    IWeatherInfoAPI by weatherInfoApi,
    IVipAPI by vipApi {

    @Suppress("unused")
    internal fun encryptParams(params: String, timeMs: Long): ByteArray? {
        val appKey = if (Global.inited) Global.opiAppKey else ""
        val ivPrefix = if (Global.inited) Global.opiAppKey else ""
        val digest = MessageDigest.getInstance("MD5")
        val keyOpiApp = digest.digest((appKey).toByteArray())

        val ivHex = "${ivPrefix}_$timeMs"

        val iv = digest.digest((ivHex).toByteArray())
        val ivParam = IvParameterSpec(iv, 0, 16)
        return OpiAesCrypt.encrypt(
            keyOpiApp!!,
            ivParam,
            params.toByteArray()
        )
    }

    @Generated
    @Suppress("unused")
    private fun decryptParams(params: String, timeMs: Long): String? {
        val appKey = Global.opiAppKey
        val keyOpiApp = Md5Utils.md5Bytes((appKey).toByteArray())

        val ivHex = "${Global.opiAppKey}_$timeMs"
        val iv = Md5Utils.md5Bytes((ivHex).toByteArray())
        val ivParam = IvParameterSpec(iv!!.toByteArray(), 0, 16)
        val decryptBytes =
            OpiAesCrypt.decrypt(keyOpiApp!!.toByteArray(), ivParam, params.toByteArray())
        return decryptBytes?.let { String(it) }
    }

    @Generated
    @Suppress("unused")
    private fun logBytes(tag: String, bytes: ByteArray) {
        val builder = StringBuilder()
        builder.append("[")
        for (b in bytes) {
            builder.append(b).append(",")
        }
        builder.append("]")
        QLog.info(LOG_TAG, tag + ": " + builder)
    }

    override fun fetchCommonConfig(callback: OpenApiCallback<OpenApiResponse<CommonConfig>>) {
        requestCommonConfig(callback)
    }

    @Suppress("unused")
    internal fun formatTimeKey(timeMs: Long): String {
        val sdf = DateFormat.getInstance() as SimpleDateFormat
        val date = Date(timeMs)
        sdf.applyPattern("HHmmss")
        val sTime = timeMs.toString()
        val timeStampSmallFormat = sTime.substring(sTime.length - 3, sTime.length)
        QLog.info(LOG_TAG, "timeMs=$timeMs, suffix=$timeStampSmallFormat")
        val time: String = sdf.format(date)
        sdf.applyPattern("yyyyMMdd")
        return "$time$KEY_SEPARATOR${sdf.format(date)}"
    }

    @Suppress("unused")
    internal fun buildKey(key: String, appId: Int, uin: Long, timeTag: String): String {
        return key + KEY_SEPARATOR + timeTag + KEY_SEPARATOR + uin + KEY_SEPARATOR + "1" + KEY_SEPARATOR + "0" + KEY_SEPARATOR + appId
    }

    // Collects up to 100 song ids around the current play position, at most 50 of them before it
    internal fun getNearbySongs(): List<Long> {
        val playList = Global.getPlayerModuleApi().getPlayList()
        var playPosition = Global.getPlayerModuleApi().getPlayPosition()
        val result = ArrayList<Long>()
        val previousIds = ArrayList<Long>()
        val nextIds = ArrayList<Long>()
        if (playList.isNotEmpty() && playPosition >= 0 && playPosition <= playList.size) {
            var index = playPosition - 1
            while (index >= 0 && previousIds.size < MAX_PREVIOUS_SONGS) {
                previousIds.add(playList[index].songId)
                index--
            }
            while (playPosition < playList.size && previousIds.size + nextIds.size < MAX_QUEUE_SIZE) {
                nextIds.add(playList[playPosition].songId)
                playPosition++
            }
            while (index >= 0 && previousIds.size + nextIds.size < MAX_QUEUE_SIZE) {
                previousIds.add(playList[index].songId)
                index--
            }
            previousIds.reverse()
            result.addAll(previousIds)
            result.addAll(nextIds)
            return result
        }
        val currentSongInfo = Global.getPlayerModuleApi().getCurrentSongInfo()
        if (currentSongInfo != null) {
            result.add(currentSongInfo.songId)
        }
        return result
    }

    override fun <dataType> executeRequest(
        block: (OpenApi, OpenApiCallback<OpenApiResponse<dataType>>) -> Unit
    ): OpenApiResponse<dataType> {
        if (Thread.currentThread() == Looper.getMainLooper().thread) {
            throw IllegalArgumentException("blockingGet不允许在主线程中调用！")
        }
        val latch = CountDownLatch(1)
        var apiResult: OpenApiResponse<dataType>? = null
        val callback: OpenApiCallback<OpenApiResponse<dataType>> = { result ->
            apiResult = result
            latch.countDown()
        }
        block(this, callback)
        latch.await()
        return apiResult ?: OpenApiResponse.createWithMessage("未知异常")
    }

    override fun fetchSongInfoBatchUrl(
        songIdList: List<Long>?,
        songMidList: List<String>?,
        callback: OpenApiCallback<OpenApiResponse<List<SongInfo>>>?
    ) {
        doFetchSongInfoBatch(songIdList, songMidList, null, true, false, callback)
    }

    override fun fetchMusicTherapyList(callback: OpenApiCallback<OpenApiResponse<MusicTherapyListData>>?) {
        NetworkClient.launchOnBg({
            fetchMusicTherapyConfigList(callback ?: {})
        }, FetchMusicTherapyConfigListCallback(callback ?: {}))
    }

    override fun fetchMusicTherapyTrack(
        skuId: Int,
        callback: OpenApiCallback<OpenApiResponse<MusicTherapyTrackData>>?
    ) {
        NetworkClient.launchOnBg({
            requestMusicTherapyTrack(skuId, callback ?: {})
        }, FetchMusicTherapyTrackCallback(callback ?: {}))
    }

    override fun fetchHotKeyList(
        type: Int,
        callback: OpenApiCallback<OpenApiResponse<List<HotKey>>>
    ) {
        NetworkClient.launchOnBg({
            requestHotKeyList(type, callback)
        }, FetchHotKeyListCallback(callback))
    }

    override fun fetchCustomSceneSongList(
        itemId: String,
        itemType: Int,
        scene: String,
        page: Int,
        pageSize: Int,
        callback: OpenApiCallback<OpenApiResponse<Pair<SongListItem, List<SongInfo>>>>
    ) {
        requestCustomSceneSongList(itemType, itemId, scene, page, pageSize, callback)
    }

    override fun fetchSongListItems(callback: OpenApiCallback<OpenApiResponse<List<SongListItem>>>) {
        NetworkClient.launchOnBg({
            fetchCustomSongListSquare(callback)
        }, CustomSongListSquareErrorCallback(callback))
    }

    @Generated
    override fun fetchCustomSongListItemDetail(
        itemId: String,
        itemType: Int,
        page: Int,
        pageSize: Int,
        callback: OpenApiCallback<OpenApiResponse<List<SongInfo>>>
    ) {
        when (itemType) {
            1 -> {
                val idx: Int = itemId.toIntOrNull() ?: 0
                fetchSongOfRank(idx, page, pageSize, callback)
            }

            2 -> {
                fetchSongOfFolder2(itemId, page, pageSize, 0, callback)
            }

            else -> {
                MLog.i("OpenApiImpl", "fetchCustomSongListItemDetail: itemType:$itemType")
                NetworkClient.onReturn(
                    callback,
                    OpenApiResponse.createWithMessage("无效请求参数")
                )
            }
        }
    }

    override fun fetchSoundEffectConfig(callback: OpenApiCallback<OpenApiResponse<List<SoundEffectItem>>>?) {
        NetworkClient.launchOnBg({
            val config = CommonConfigManager.getConfig()
            if (config != null && !config.soundEffectList.isNullOrEmpty()) {
                applySoundEffectConfig(config, callback)
            } else {
                Global.getOpenApiModule().fetchCommonConfig(OpenApiImplFetchSoundEffectConfig11(this@OpenApiImpl, callback ?: {}))
            }
        }, OpenApiImplFetchSoundEffectConfig2(callback ?: {}))
    }

    private fun applySoundEffectConfig(
        config: CommonConfig,
        callback: OpenApiCallback<OpenApiResponse<List<SoundEffectItem>>>?
    ) {
        val backList = config.soundEffectList ?: emptyList()
        val front = config.customSoundEffects ?: emptyList()
        NetworkClient.onReturn(callback, OpenApiResponse.createSuccess(front + backList))
    }

    override fun trySuperQuality(
        profitInfoType: Int,
        callback: OpenApiCallback<OpenApiResponse<Boolean>>?
    ) {
        trySuperQuality(profitInfoType, null, callback)
    }

    override fun trySuperQuality(
        profitInfoType: Int,
        soundEffectInfo: ProfitInfo.SoundEffectInfo?,
        callback: OpenApiCallback<OpenApiResponse<Boolean>>?
    ) {
        NetworkClient.launchOnBg({
            trySuperQualityRequest(profitInfoType, soundEffectInfo, callback ?: {})
        }, TrySuperQualityReporter(callback ?: {}))
    }

    override fun checkLegacyFeature(callback: OpenApiCallback<OpenApiResponse<Boolean>>) {
        NetworkClient.launchOnBg({
            openFreeListenMode(callback)
        }, { reportFreeListenModeFailure(callback, it) })
    }

    override fun fetchFreeListenInfo(callback: OpenApiCallback<OpenApiResponse<FreeListenInfo>>) {
        NetworkClient.launchOnBg({
            requestFreeListenInfo(callback)
        }, GetFreeListenInfoErrorHandler(callback))
    }

    override fun fetchFreeListenInfoList(callback: OpenApiCallback<OpenApiResponse<List<FreeListenInfo>>>) {
        NetworkClient.launchOnBg({
            requestAllFreeListenInfo(callback)
        }, AllFreeListenInfoFailureHandler(callback))
    }

    override fun fetchOperationsInfo(callback: OpenApiCallback<OpenApiResponse<OperationsInfo>>) {
        NetworkClient.launchOnBg({
            getOperationsInfo(callback)
        }, { handleGetOperationsInfoFail(callback, it) })
    }

    override fun reportCustomScenePlay(
        songId: String?,
        itemId: String?,
        callback: OpenApiCallback<OpenApiResponse<Boolean>>?
    ) {
        NetworkClient.launchOnBg({
            requestReportCustomScenePlay(itemId!!, songId!!, callback ?: {})
        }, ReportCustomScenePlayFailureHandler(callback ?: {}))
    }

    override fun musicSkill(
        accessToken: String?,
        contextMap: Map<String, String>?,
        text: String?,
        resultPlaySource: Long?,
        resultPrefetchNum: Int,
        callback: OpenApiCallback<OpenApiResponse<String>>?
    ) {
        val slotList = ArrayList<MusicSkillSlotItem>()
        contextMap?.let {
            it.entries.forEach { entry ->
                slotList.add(MusicSkillSlotItem(entry.key, entry.value ?: ""))
            }
        }
        musicSkill(
            accessToken,
            slotList,
            text,
            resultPlaySource,
            resultPrefetchNum,
            callback
        )
    }

    override fun musicSkill(
        accessToken: String?,
        slots: List<MusicSkillSlotItem>?,
        text: String?,
        resultPlaySource: Long?,
        resultPrefetchNum: Int,
        callback: OpenApiCallback<OpenApiResponse<String>>?
    ) {
        NetworkClient.launchOnBg({
            requestMusicSkill(accessToken, text, callback ?: {}, slots, resultPlaySource, resultPrefetchNum)
        }, MusicSkillErrorHandler(callback ?: {}))
    }

    override fun fetchAiAccompanyRoles(
        songId: Long?,
        callback: OpenApiCallback<OpenApiResponse<List<AIAccompanyRole>>>?
    ) {
        NetworkClient.launchOnBg({
            requestAiAccompanyRoleList(songId, callback ?: {})
        }, AiAccompanyRoleListFailureHandler(callback ?: {}))
    }

    override fun fetchAiListenTogetherRecSongs(
        timeStamp: Long,
        clientInfo: Map<String, String>?,
        accompanyRole: Boolean,
        callback: OpenApiCallback<OpenApiResponse<AiListenTogetherRecSongs>>?
    ) {
        NetworkClient.launchOnBg({
            runFetchAiListenTogetherRecSong(accompanyRole, timeStamp, clientInfo ?: emptyMap(), callback ?: {})
        }, FetchAiListenTogetherRecSongErrorHandler(callback ?: {}))
    }

    override fun fetchSignedUrl(
        songId: Long,
        cmd: String,
        version: Long,
        callback: OpenApiCallback<Pair<Long, String>>
    ) {
        NetworkClient.launchOnBg({
            operationAiListenTogetherTime(cmd, songId, version, callback)
        }, { reportAiListenTogetherTimeFailure(callback, it) })
    }

    override fun getSession(): GetSession? {
            var openId: String? = ""
            val qimei36: String = try {
                DeviceInfoManager.uuid
            } catch (e: Exception) {
                MethodCallLogger.logException(e, "com/tencent/qqmusic/qplayer/openapi/OpenApiImpl", "getSession")
                QLog.error("OpenApiImpl", Log.getStackTraceString(e))
                ""
            }
            try {
                openId = SimpleMMKV.mmkv.getString("KEY_SESSION_UID", "")
            } catch (e: Exception) {
                MethodCallLogger.logException(e, "com/tencent/qqmusic/qplayer/openapi/OpenApiImpl", "getSession")
            }
            val request: BaseEdgeRequest = GetSessionReq(
                openUDID = qimei36,
                openUDID2 = qimei36,
                udid = qimei36,
                osVer = Build.VERSION.RELEASE,
                uid = openId,
            )
            val url = UrlConfig.selectApiUrl(Global.logEnabled, Global.clientTag)
            val response: BaseResponse? = try {
                GsonHelper.fromJson(
                    NetworkClient.doGetJsonObject(url, request, false, true, 0, "getSession"),
                    GetSessionResp::class.java
                )
            } catch (e: Exception) {
                MethodCallLogger.logException(e, "com/tencent/qqmusic/qplayer/openapi/OpenApiImpl", "getSession")
                if (!LogUtil.isBlackListed("getSession")) {
                    QLog.errorWithThrowable(
                        "NetworkClient",
                        "[doGetString] fail! method: getSession, cmd: " + request.requestCmd + ", sign: " +
                            request.reqSign + ", err: ",
                        e
                    )
                }
                GsonHelper.fromJson("{}", GetSessionResp::class.java).apply {
                    ret = -1
                    subRet = -1
                    errorMsg = when (e) {
                        is JsonSyntaxException -> "Json数据解析失败: " + e.message
                        is SocketTimeoutException -> "接口请求超时: " + e.message
                        else -> "请求失败: " + e.message
                    }
                }
            }
            val resp = response!! as GetSessionResp
            return if (resp.isSuccess) resp.getSessionRes else null
        }

    override fun getCdnConfig(testFlag: Boolean): CdnJsonData? {
        val request: BaseEdgeRequest = GetCdnReq()
        val url = UrlConfig.selectApiUrl(Global.logEnabled, Global.clientTag)
        val response: BaseResponse? = try {
            GsonHelper.fromJson(
                NetworkClient.doGetJsonObject(url, request, false, true, 0, "getAudioCdn"),
                GetCdnResp::class.java
            )
        } catch (e: Exception) {
            MethodCallLogger.logException(e, "com/tencent/qqmusic/qplayer/openapi/OpenApiImpl", "getAudioCdn")
            if (!LogUtil.isBlackListed("getAudioCdn")) {
                QLog.errorWithThrowable(
                    "NetworkClient",
                    "[doGetString] fail! method: getAudioCdn, cmd: " + request.requestCmd + ", sign: " +
                        request.reqSign + ", err: ",
                    e
                )
            }
            GsonHelper.fromJson("{}", GetCdnResp::class.java).apply {
                ret = -1
                subRet = -1
                errorMsg = when (e) {
                    is JsonSyntaxException -> "Json数据解析失败: " + e.message
                    is SocketTimeoutException -> "接口请求超时: " + e.message
                    else -> "请求失败: " + e.message
                }
            }
        }
        val resp = response!! as GetCdnResp
        return if (resp.isSuccess) resp.cdnJsonData else null
    }

    override fun setCdnEnabled(isPlaying: Boolean) {
        NetworkClient.launchOnBg({
            uploadCurrentPlayList(!isPlaying)
        })
    }

    override fun buildHeaders(vararg songIdTypeMid: String): Map<String, String>? {
        val params = SearchBehaviourHelper.getBehaviourByIdTypeMid(*songIdTypeMid)
        val map: HashMap<String, String>?
        if (params != null) {
            map = HashMap()
            SearchBehaviourHelper.fillReportParams(map, params)
        } else {
            map = null
        }
        return map
    }

    override fun fetchDownloadQuota(
        songMidList: List<String>?,
        ids: List<Long>,
        callback: OpenApiCallback<OpenApiResponse<DownloadQuotaInfo>>
    ) {
        NetworkClient.launchOnBg({
            fetchDownloadUrlInfo(ids, songMidList ?: emptyList(), callback)
        }, GetDownloadUrlInfoErrorHandler(callback))
    }

    override fun reportDownloadQuota(
        songId: Long,
        apiAppId: Int,
        callback: OpenApiCallback<OpenApiResponse<ReportDownloadQuotaResp>>
    ) {
        NetworkClient.launchOnBg({
            requestReportDownloadQuota(songId, apiAppId, callback)
        }, ReportDownloadQuotaFailureHandler(callback))
    }

    override fun getLoginQrCode(
        qrcodeKey: String?,
        callback: OpenApiCallback<OpenApiResponse<LoginQRCode>>?
    ) {
        val caller = NoopGetQrCodeCallbackCaller("")
        NetworkClient.launchOnBg({
            requestLoginQrCode(qrcodeKey, caller, callback ?: {})
        }, { caller.handleGetLoginQrCodeFail(callback ?: {}, it) })
    }

    override fun pollQrCodeLoginResult(
        authCode: String,
        callback: OpenApiCallback<OpenApiResponse<String>>?
    ) {
        val caller = NoopPollQrCodeLoginCallbackCaller("")
        NetworkClient.launchOnBg({
            requestPollQrCodeLoginResult(authCode, caller, callback ?: {})
        }, PollQrCodeLoginResultErrorHandler(caller, callback ?: {}))
    }

    override fun pollQrCodeBindResult(
        phoneToken: String,
        authCode: String,
        callback: OpenApiCallback<OpenApiResponse<String>>?
    ) {
        NetworkClient.launchOnBg({
            requestPollQrCodeBindResult(phoneToken, authCode, callback ?: {})
        }, PollQrCodeBindResultErrorHandler(callback ?: {}))
    }

    override fun verifyAccessToken(
        phoneNumber: String,
        callback: OpenApiCallback<OpenApiResponse<Boolean>>
    ) {
        NetworkClient.launchOnBg({
            sendPhoneVerificationCode(phoneNumber, callback)
        }, SendPhoneVerificationCodeReporter(callback))
    }

    override fun fetchPhoneLoginInfo(
        phoneNumber: String,
        verifyCode: String,
        callback: OpenApiCallback<OpenApiResponse<PhoneLoginInfo>>
    ) {
        NetworkClient.launchOnBg({
            phoneLogin(phoneNumber, verifyCode, callback)
        }, { reportPhoneLoginFailure(callback, it) })
    }

    override fun fetchSongInfoLite(
        songList: List<SongInfo>,
        callback: OpenApiCallback<OpenApiResponse<List<SongInfo>>>?
    ) {
        doFetchSongInfoLite(
            songList,
            false,
            callback
        )
    }

    override fun joinSongIds(userPlayList: List<SongInfo>?): String {
        return GsonHelper.safeToJson(userPlayList)
    }

    override fun refreshSongInfoBatchUrl(
        songInfoList: List<SongInfo>,
        clearCache: Boolean,
        callback: OpenApiCallback<OpenApiResponse<List<SongInfo>>>
    ) {
        doFetchSongInfoBatch(
            songInfoList.map { it.songId },
            null,
            songInfoList.map { it.extraInfo?.songToken ?: "" },
            true,
            clearCache,
            callback
        )
    }

    override fun logoutSerer(
        openId: String,
        accessToken: String,
        refreshToken: String,
        callback: OpenApiCallback<OpenApiResponse<Boolean>>
    ) {
        NetworkClient.launchOnBg({
            requestLogout(callback, openId, accessToken, refreshToken)
        }, LogoutErrorHandler(callback))
    }

    override fun postJsonRequest(
        params: JsonObject,
        callback: OpenApiCallback<OpenApiResponse<JsonObject>>
    ) {
        NetworkClient.launchOnBg(OpenApiImplFetchResponse1(callback, params), OpenApiImplFetchResponse2(callback))
    }

    override fun getToken(
        code: String,
        callback: OpenApiCallback<OpenApiResponse<String>>?
    ) {
        NetworkClient.launchOnBg({
            requestToken(code, callback ?: {})
        }, GetTokenErrorHandler(callback ?: {}))
    }

    override fun fetchOAuthAccessToken(
        refreshToken: String,
        callback: OpenApiCallback<OpenApiResponse<String>>?
    ) {
        NetworkClient.launchOnBg({
            requestOAuthAccessToken(refreshToken, callback ?: {})
        }, OpenApiImplFetchOAuthAccessToken2(callback ?: {}))
    }

    override fun getSongInfo(json: String): SongInfo? {
        return GsonHelper.safeFromJson(json, SongInfo::class.java)
    }

    override fun getSongDescription(songInfo: SongInfo?): String {
        return GsonHelper.safeToJson(songInfo)
    }

    override fun searchSongs(json: String): List<SongInfo>? {
        return try {
            GsonHelper.fromJson<List<SongInfo>>(
                json,
                TypeToken.getParameterized(List::class.java, SongInfo::class.java).type
            )
        } catch (e: Exception) {
            MethodCallLogger.logException(e, "com/tencent/qqmusic/qplayer/openapi/OpenApiImpl", "parseJsonToSongList")
            MLog.e("OpenApiImpl", "parseJsonToSongList", e)
            null
        }
    }

    @Deprecated("\u6539\u63a5\u53e3\u5df2\u7ecf\u5e9f\u5f03\uff0c\u8bf7\u542f\u7528\u65b0\u63a5\u53e3 OpenApiSDK.getPartnerApi()")
    @Generated
    override fun fetchLegacyFlag(callback: OpenApiCallback<OpenApiResponse<Boolean>>?) {
        DeprecateInterfaceImpl.fetchLegacyFlag(callback)
    }

    @Deprecated("\u6539\u63a5\u53e3\u5df2\u7ecf\u5e9f\u5f03\uff0c\u8bf7\u542f\u7528\u65b0\u63a5\u53e3 OpenApiSDK.getPartnerApi()")
    @Generated
    override fun isPartnerBound(): Boolean {
        return DeprecateInterfaceImpl.isPartnerBound()
    }

    @Deprecated("\u6539\u63a5\u53e3\u5df2\u7ecf\u5e9f\u5f03\uff0c\u8bf7\u542f\u7528\u65b0\u63a5\u53e3 OpenApiSDK.getPartnerApi()")
    @Generated
    override fun fetchLegacyFavorites(callback: OpenApiCallback<OpenApiResponse<Boolean>>?) {
        DeprecateInterfaceImpl.fetchLegacyFavorites(callback)
    }

    @Deprecated("\u6539\u63a5\u53e3\u5df2\u7ecf\u5e9f\u5f03\uff0c\u8bf7\u542f\u7528\u65b0\u63a5\u53e3 OpenApiSDK.getPartnerApi()")
    @Generated
    override fun logoutLegacy() {
        DeprecateInterfaceImpl.logoutLegacy()
    }

    @Deprecated("\u6539\u63a5\u53e3\u5df2\u7ecf\u5e9f\u5f03\uff0c\u8bf7\u542f\u7528\u65b0\u63a5\u53e3 OpenApiSDK.getPartnerApi()")
    @Generated
    override fun getPartnerStatus(partnerAppId: String, partnerAccessToken: String, openId: String?): Int {
        return DeprecateInterfaceImpl.getPartnerStatus(partnerAppId, partnerAccessToken, openId)
    }

    @Deprecated("\u6539\u63a5\u53e3\u5df2\u7ecf\u5e9f\u5f03\uff0c\u8bf7\u542f\u7528\u65b0\u63a5\u53e3 OpenApiSDK.getPartnerApi()")
    @Generated
    override fun checkPartnerAccount(
        partnerAccountId: String,
        callback: OpenApiCallback<OpenApiResponse<Boolean>>?
    ) {
        DeprecateInterfaceImpl.checkPartnerAccount(partnerAccountId, callback)
    }

    override fun fetchPartnerLoginAuthAccessToken(
        partnerCode: String,
        openId: String,
        loginToken: String,
        biz: String,
        callback: OpenApiCallback<OpenApiResponse<String>>?
    ) {
        NetworkClient.launchOnBg(
            OpenApiImplFetchPartnerLoginAuthAccessToken1(partnerCode, openId, loginToken, biz, callback ?: {}),
            OpenApiImplFetchPartnerLoginAuthAccessToken2(callback ?: {})
        )
    }

    override fun fetchDeviceLoginAuthAccessToken(
        loginToken: String,
        callback: OpenApiCallback<OpenApiResponse<String>>?
    ) {
        NetworkClient.launchOnBg({
            requestDeviceLoginAuthAccessToken(loginToken, callback ?: {})
        }, DeviceLoginAuthErrorCallback(callback ?: {}))
    }

    override fun createGreenOrder(
        matchId: String,
        openId: String,
        total: Int,
        callback: OpenApiCallback<OpenApiResponse<String>>?
    ) {
        NetworkClient.launchOnBg({
            runCreateGreenOrder(matchId, openId, total, callback ?: {})
        }, CreateGreenOrderErrorHandler(callback ?: {}))
    }

    override fun queryGreenOrder(
        matchId: String,
        orderId: String,
        callback: OpenApiCallback<OpenApiResponse<OrderInfo>>?
    ) {
        NetworkClient.launchOnBg({
            queryGreenOrder(matchId, orderId, this@OpenApiImpl, callback ?: {})
        }, QueryGreenOrderFailureHandler(callback ?: {}))
    }

    override fun fetchVipInfo(callback: OpenApiCallback<OpenApiResponse<VipInfo>>?) {
        if (Global.devMode) {
            fetchPartnerMemberInformation(callback)
        } else {
            fetchGreenMemberInformation(callback)
        }
    }

    override fun checkAuthStatus(
        appid: String,
        openId: String,
        authCode: String,
        callback: OpenApiCallback<OpenApiResponse<Boolean>>
    ) {
        // 授权码有效时服务端返回成功, 否则带回服务端错误
        val req = BaseOPIPostRequestBuilder().apply {
            setCmd("fcg_music_custom_check_auth_status.fcg")
            setKV("appId", appid)
            setKV("openId", openId)
            setKV("authCode", authCode)
        }.build()
        NetworkClient.launchOnBg({
            val resp = NetworkClient.fetchResponse<BaseResponse>(req, "checkAuthStatus")
            NetworkClient.onReturn(callback, if (resp.isSuccess) OpenApiResponse.createSuccess(true) else NetworkClient.createFromServerResp(resp))
        }, { NetworkClient.onReturn(callback, NetworkClient.createResponseFromException(it)) })
    }

    companion object {
        var enabled: Boolean = true
        private var needUploadPlayList = false

        /** 服务端要求时, 下次上报附带当前播放列表 */
        fun isNeedUploadPlayList(): Boolean = needUploadPlayList

        fun setNeedUploadPlayList(need: Boolean) {
            needUploadPlayList = need
        }

        fun applySoundEffectConfigOf(
            impl: OpenApiImpl,
            config: CommonConfig,
            callback: OpenApiCallback<OpenApiResponse<List<SoundEffectItem>>>?
        ) = impl.applySoundEffectConfig(config, callback)
        const val DEFAULT_PAGE_SIZE = 20
        const val KEY_SEPARATOR: String = "__"
        const val BATCH_LIMIT = 1000
        const val FIELD_SEPARATOR = "|"
        const val TIMEOUT_SECONDS = 60
        const val ITEM_TYPE_FOLDER: Int = 2
        const val ERROR_INVALID_CATEGORY_ID = "无效的分类Id"
        const val ERROR_SONG_ID_OR_MID_REQUIRED = "SongId或者mid必传其一"
        const val ERROR_REQUEST_FAILED = "请求错误"
        const val SVIP_AID: String = "qplay.edge.svip"
        const val SVIP_PAGE_URL: String = "https://web.music-service.example/n2/m/myservice/v3/index.html?source=0&entrykey=czwt&tab1=cjhy&tab2=svip&aid=qplay.edge.svip"
        const val SVIP_SANDBOX_URL: String = "https://sandbox.music-service.example/n2/m/myservice/v3/index.html?_tde_id=19909&sandbox=1&entry=104&fromqrcode=1"
        const val QR_LOGIN_PAGE_URL: String = "https://web.music-service.example/n2/m/myservice/v3/index.html?entry=104&fromqrcode=1"

        const val MAX_QUEUE_SIZE = 100

        const val LOG_TAG = "OpenApiImpl"

        const val MAX_PREVIOUS_SONGS = 50

        const val DEFAULT_LIST_CAPACITY = 10

        const val DEFAULT_PAGE_LIMIT = 0 + 50

        const val MAX_PAGE_LIMIT = 50 + 0

        const val SONG_PAGE_LIMIT = 0 + 50
    }
}

/** Runs block on the background scope; a failure thrown inside it goes to error. */
internal fun OpenApiImpl.launchRequest(
    error: (Throwable) -> Unit,
    block: suspend CoroutineScope.() -> Unit
): Job = NetworkClient.launchOnBg(block, error)
