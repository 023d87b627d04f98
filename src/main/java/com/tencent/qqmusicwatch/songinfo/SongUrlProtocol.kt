/*
 * Fetches song URLs from a remote module service, with one call for playback and one for download.
 * A ReqGson flattens a list of fetch infos into three parallel lists (mid, song type, file name)
 * that line up by index. The request is serialized as module params and sent through
 * ModuleRequestHelper. The reply is parsed into a RespGson that holds one RespUrlItem per returned
 * entry. Both public calls go through one private request path that retries on error.
 */
package com.tencent.qqmusicwatch.songinfo

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusicwatch.manager.SongUrlManager
import com.tencent.qqmusicwatch.network.errorcodes.QQMusicCgi
import com.tencent.qqmusicwatch.network.request.module.request.ModuleParams
import com.tencent.qqmusicwatch.network.request.module.request.ModuleRequestHelper
import com.tencent.qqmusicwatch.network.session.SessionHelper
import io.reactivex.Single

object SongUrlProtocol {

    /**
     * argDownloadFrom defaults to 0 and argCtx to 1, so callers that pass only the list and uin
     * send those values.
     */
    class ReqGson(fetchInfoList: List<SongUrlManager.FetchInfo>, argUin: String?, argDownloadFrom: Int = 0, argCtx: Int = 1) {
        @SerializedName(ReqParam.UIN)
        private val uin: String? = argUin

        @SerializedName(ReqParam.GUID)
        private val guid: String? = SessionHelper.getCurrentUserId()

        @SerializedName(ReqParam.SONG_MID)
        private val songMid: MutableList<String> = mutableListOf()

        @SerializedName(ReqParam.SONG_TYPE)
        private val songType: MutableList<Int> = mutableListOf()

        @SerializedName(ReqParam.FILE_NAME)
        private val fileName: MutableList<String> = mutableListOf()

        @SerializedName(ReqParam.DOWNLOAD_FROM)
        private val downloadFrom: Int = argDownloadFrom

        @SerializedName(ReqParam.CTX)
        private val ctx: Int = argCtx

        /**
         * All three lists are filled in one loop, so they always have equal length and index i
         * names the same song in each; an empty fetchInfoList sends three empty lists.
         */
        init {
            fetchInfoList.forEach {
                songMid.add(it.extraArgs.mid)
                songType.add(it.extraArgs.songType.value)
                fileName.add(it.extraArgs.fileName)
            }
        }
    }

    /**
     * Gson fills these fields by reflection on an instance made with the no-argument constructor,
     * so keys missing from the reply keep the defaults shown here, such as expiration 0 and an
     * empty urlInfoList.
     */
    class RespGson {
        @SerializedName(RespParam.EXPIRATION)
        var expiration: Long = 0
            private set

        @SerializedName(RespParam.RET_CODE)
        private var retCode: Int = 0

        @SerializedName(RespParam.MID_URL_INFO)
        var urlInfoList: List<RespUrlItem> = mutableListOf()
            private set

        @SerializedName(RespParam.MSG)
        private var msg: String = ""
    }

    /**
     * Only result, pUrl, flowUrl, fileName and songMid can be read outside; the other parsed
     * fields stay private to this class.
     */
    class RespUrlItem {
        @SerializedName(RespParam.RESULT)
        var result: Int = 0
            private set

        @SerializedName(RespParam.PREMAIN)
        private var premain: Int = 0

        @SerializedName(RespParam.UIALERT)
        private var uiAlert: Int = 0

        @SerializedName(RespParam.WIFI_URL)
        private var wifiUrl: String = ""

        @SerializedName(RespParam.P_URL)
        var pUrl: String = ""
            private set

        @SerializedName(RespParam.FLOW_URL)
        var flowUrl: String = ""
            private set

        @SerializedName(RespParam.VKEY)
        private var vkey: String = ""

        @SerializedName(RespParam.ERR_TYPE)
        private var errType: String = ""

        @SerializedName(RespParam.FILE_NAME)
        var fileName: String = ""
            private set

        @SerializedName(RespParam.SONGMID)
        var songMid: String = ""
            private set

        @SerializedName(RespParam.TIPS)
        private var tips: String = ""
    }

    object ReqParam {
        const val UIN = "uin"
        const val GUID = "guid"
        const val SONG_MID = "songmid"
        const val SONG_TYPE = "songtype"
        const val FILE_NAME = "filename"
        const val DOWNLOAD_FROM = "downloadfrom"
        const val CTX = "ctx"
        const val SCENE = "scene"
    }

    object RespParam {
        const val MID_URL_INFO = "midurlinfo"
        const val RET_CODE = "retcode"
        const val EXPIRATION = "expiration"
        const val MSG = "msg"

        const val FILE_NAME = "filename"
        const val SONGMID = "songmid"
        const val PURL = "purl"
        const val RESULT = "result"
        const val ERR_TYPE = "errtype"
        const val HIS_BUY = "hisbuy"
        const val HIS_DOWN = "hisdown"
        const val IS_BUY = "isbuy"
        const val IS_ONLY = "isonly"
        const val PNEED = "pneed"
        const val ONECAN = "onecan"
        const val PDL = "pdl"
        const val PNEEDBUY = "pneedbuy"
        const val PREMAIN = "premain"
        const val TIPS = "tips"
        const val UIALERT = "uiAlert"
        const val WIFI_URL = "wifiurl"
        const val P_URL = "purl"
        const val FLOW_URL = "flowurl"
        const val VKEY = "vkey"
    }

    /**
     * retry(3) resubscribes after an error up to three times, so a caller sees an error only after
     * four failed attempts.
     */
    private fun request(module: String, method: String, reqGson: ReqGson): Single<RespGson> {
        return ModuleRequestHelper.buildRequestWithParams(
            module,
            method,
            ModuleParams.fromObject(reqGson)
        )
            .reqArgs(QQMusicCgi.CGI_MODULE_REQUEST)
            .observe(RespGson::class.java)
            .retry(3)
    }

    fun requestDownload(reqGson: ReqGson): Single<RespGson> {
        // The download and play calls differ only in the module and method names; both use the
        // same request body and response type.
        return request("vkey.GetDownUrlServer", "CgiGetDownUrl", reqGson)
    }

    fun requestPlay(reqGson: ReqGson): Single<RespGson> {
        return request("vkey.GetVkeyServer", "CgiGetVkey", reqGson)
    }

}
