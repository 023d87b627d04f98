/*
 * Implements IPlayerStyleAPI by sending one server command per call and reporting the outcome
 * through a nullable callback. Every network method follows the same path. It builds a request
 * body with BaseOPIPostRequestBuilder and picks the API URL from Global settings. It then runs the
 * blocking fetch and Gson parse inside launchOnBg and turns any caught exception into a reply with
 * ret and subRet set to -1. Finally it maps success to an OpenApiResponse payload, or falls back
 * to createFromServerResp. currentType and defaultType choose the style type that the by-id and
 * list wrappers request. Both limited-time-free overloads funnel into openFreeLimitedTime.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.google.gson.JsonSyntaxException
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.business_common.cgi.UrlConfig
import com.tencent.qqmusic.openapisdk.business_common.utils.LogUtil
import com.tencent.qqmusic.openapisdk.business_common.utils.Utils
import com.tencent.qqmusic.openapisdk.core.openapi.IPlayerStyleAPI
import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.openapisdk.model.CodeStatus
import com.tencent.qqmusic.openapisdk.model.MaskDiagramData
import com.tencent.qqmusic.openapisdk.model.PlayerStyleData
import com.tencent.qqmusic.openapisdk.model.UploadPicQRData
import com.tencent.qqmusic.openapisdk.model.UploadPicQRStatusData
import com.tencent.qqmusic.openapisdk.model.response.BaseResponse
import com.tencent.qqmusic.qplayer.baselib.util.GsonHelper
import com.tencent.qqmusic.qplayer.baselib.util.QLog
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient
import com.tencent.qqmusic.qplayer.openapi.network.base.BaseOPIPostRequestBuilder
import com.tencent.qqmusic.qplayer.openapi.network.playerstyle.GetPlayerStyleApiResp
import com.tencent.qqmusic.qplayer.openapi.network.playerstyle.MaskDiagramRsp
import com.tencent.qqmusic.qplayer.openapi.network.playerstyle.StartDurationFreeRsp
import com.tencent.qqmusic.qplayer.openapi.network.playerstyle.UploadPicQRRsp
import com.tencent.qqmusic.qplayer.openapi.network.playerstyle.UploadPicQRStatusRsp
import kotlinx.coroutines.suspendCancellableCoroutine
import java.net.SocketTimeoutException
import kotlin.coroutines.resume

/**
 * Holds no per-request state; the only mutable shared value is currentType, read at the moment
 * fetchPlayerStyleById or fetchPlayerStyleList is called.
 */
class PlayerStyleAPIImpl: IPlayerStyleAPI {
    /**
     * Style type sent by fetchPlayerStyleById and fetchPlayerStyleList, starting at 0; it is
     * public and mutable, and its value is copied into each request when the method is called, so
     * changing it affects later calls but not requests already launched.
     */
    var currentType = 0
    /**
     * Fixed type 1 used by fetchLyricStyleById and fetchPlayerImmersiveLyricList, so those two
     * never follow changes to currentType.
     */
    val defaultType = 1

    /**
     * 检查状态码是否有效
     */
    private fun checkCode(code: Int?): Boolean {
        // Accepts only the codes 1 and 2; a null code, as when freeResult has no entry for the
        // requested id, fails the check.
        return code == 1 || code == 2
    }

    /**
     * 查询播放器样式详情
     * @param styleId Long
     * @param callback Function1<[@kotlin.ParameterName] OpenApiResponse<PlayerStyleData?>, Unit>
     */
    override fun fetchLyricStyleById(
        styleId: Long?,
        callback: ((OpenApiResponse<PlayerStyleData?>) -> Unit)?
    ) {
        // Delegates with defaultType (1) rather than currentType, so the request carries type 1
        // whatever currentType holds.
        fetchPlayerInfoById(defaultType, styleId, callback)
    }

    /**
     * 轮询二维码状态
     * @param qrCode String
     * @param callback Function1<[@kotlin.ParameterName] OpenApiResponse<UploadPicQRStatusData?>, Unit>
     */
    override fun fetchLoopQRCodeStatus(
        qrCode: String,
        callback: ((OpenApiResponse<UploadPicQRStatusData?>) -> Unit)?
    ) {
        // The first lambda does the whole request; the second receives `it` from launchOnBg and
        // turns it into a failure response, which covers only throwables escaping the try below,
        // since request and parse errors are caught there.
        NetworkClient.launchOnBg({
            // Sends the qrCode under the key "qrcode" with the command PollBusinessQrCode;
            // requestCmd and reqSign from the built body are read again only in the failure log.
            val requestBody = BaseOPIPostRequestBuilder()
                .setCmd("PollBusinessQrCode")
                .setKV("qrcode", qrCode)
                .build()
            // The URL is selected on every call from Global.logEnabled and Global.clientTag, so
            // changes to those globals apply from the next request on.
            val url = UrlConfig.selectApiUrl(Global.logEnabled, Global.clientTag)
            // The block calls resume before it returns, so the coroutine never waits on a later
            // callback; the fetch and parse run synchronously inside it and their result simply
            // becomes resp.
            val resp = suspendCancellableCoroutine<UploadPicQRStatusRsp> { continuation ->
                val response = try {
                    // doGetJsonObject's result is parsed straight into UploadPicQRStatusRsp; the
                    // last argument labels this request with the same name used for the blacklist
                    // check and log text below.
                    GsonHelper.fromJson(
                        NetworkClient.doGetJsonObject(
                            url,
                            requestBody,
                            false,
                            true,
                            0,
                            "fetchLoopQRCodeStatus"
                        ),
                        UploadPicQRStatusRsp::class.java
                    )
                } catch (e: Exception) {
                    // Logging is skipped when this method name is blacklisted in LogUtil; the
                    // error reply is built either way.
                    if (!LogUtil.isBlackListed("fetchLoopQRCodeStatus")) {
                        QLog.e(
                            "NetworkClient",
                            "[doGetString] fail! method: fetchLoopQRCodeStatus, cmd: " + requestBody.requestCmd +
                                ", sign: " + requestBody.reqSign + ", err: ",
                            e
                        )
                    }
                    // Parsing "{}" yields an instance with no fields filled from JSON; ret and
                    // subRet are then set to -1 so the local failure has the same shape as a
                    // server reply.
                    val errorResp = GsonHelper.fromJson("{}", UploadPicQRStatusRsp::class.java).apply {
                        ret = -1
                        subRet = -1
                    }
                    // The prefix depends on the exception class: a JsonSyntaxException, a
                    // SocketTimeoutException and any other Exception each get their own fixed
                    // prefix, followed by e.message, which is appended as "null" when absent.
                    errorResp.errorMsg = when (e) {
                        is JsonSyntaxException -> "Json\u6570\u636e\u89e3\u6790\u5931\u8d25: " + e.message
                        is SocketTimeoutException -> "\u63a5\u53e3\u8bf7\u6c42\u8d85\u65f6: " + e.message
                        else -> "\u8bf7\u6c42\u5931\u8d25: " + e.message
                    }
                    errorResp
                }
                // Both the success and catch branches reach this single resume, so the coroutine
                // continues exactly once with either the parsed reply or the synthetic -1 reply.
                continuation.resume(response)
            }
            // On success, status is mapped through CodeStatus.fromValue and paired with
            // businessTaskId, a value of the same name that fetchMaskDiagram takes as input.
            if (resp.isSuccess) {
                NetworkClient.onReturn(
                    callback,
                    OpenApiResponse.createSuccess(
                        UploadPicQRStatusData(
                            CodeStatus.fromValue(resp.status),
                            resp.businessTaskId
                        )
                    )
                )
            } else {
                // Non-success replies go through the same createFromServerResp conversion, whether
                // they came from the server or were built in the catch above.
                NetworkClient.onReturn(
                    callback,
                    NetworkClient.createFromServerResp(resp)
                )
            }
        }, {
            // Reached only for throwables that launchOnBg reports from outside the try; the
            // callback still receives exactly one response.
            NetworkClient.onReturn(callback, NetworkClient.createResponseFromException(it))
        })
    }

    /**
     * 按样式 ID 开启限时免费
     * @param styleId String
     * @param callback Function1<[@kotlin.ParameterName] OpenApiResponse<Boolean>, Unit>
     */
    override fun openFreeLimitedTimeByPlayStyle(
        styleId: String,
        callback: ((OpenApiResponse<Boolean>) -> Unit)?
    ) {
        // Passes bizType 6 with the style id as the only bizid; the literal is typed as Long
        // because openFreeLimitedTime takes Long?.
        openFreeLimitedTime(6, styleId, callback)
    }

    /**
     * 获取上传图片二维码
     * @param callback Function1<[@kotlin.ParameterName] OpenApiResponse<UploadPicQRData?>, Unit>
     */
    override fun fetchUploadPicQRCode(callback: ((OpenApiResponse<UploadPicQRData?>) -> Unit)?) {
        NetworkClient.launchOnBg({
            // Asks for a business QR code with businessType "uploadpic"; no caller input goes into
            // the body, so every call sends the same request.
            val requestBody = BaseOPIPostRequestBuilder()
                .setCmd("GetBusinessQrCode")
                .setKV("businessType", "uploadpic")
                .build()
            val url = UrlConfig.selectApiUrl(Global.logEnabled, Global.clientTag)
            val resp = suspendCancellableCoroutine<UploadPicQRRsp> { continuation ->
                val response = try {
                    GsonHelper.fromJson(
                        NetworkClient.doGetJsonObject(
                            url,
                            requestBody,
                            false,
                            true,
                            0,
                            "fetchUploadPicQRCode"
                        ),
                        UploadPicQRRsp::class.java
                    )
                } catch (e: Exception) {
                    // As in fetchLoopQRCodeStatus, a blacklisted name suppresses only the log
                    // line, not the error reply.
                    if (!LogUtil.isBlackListed("fetchUploadPicQRCode")) {
                        QLog.e(
                            "NetworkClient",
                            "[doGetString] fail! method: fetchUploadPicQRCode, cmd: " + requestBody.requestCmd +
                                ", sign: " + requestBody.reqSign + ", err: ",
                            e
                        )
                    }
                    val errorResp = GsonHelper.fromJson("{}", UploadPicQRRsp::class.java).apply {
                        ret = -1
                        subRet = -1
                    }
                    errorResp.errorMsg = when (e) {
                        is JsonSyntaxException -> "Json\u6570\u636e\u89e3\u6790\u5931\u8d25: " + e.message
                        is SocketTimeoutException -> "\u63a5\u53e3\u8bf7\u6c42\u8d85\u65f6: " + e.message
                        else -> "\u8bf7\u6c42\u5931\u8d25: " + e.message
                    }
                    errorResp
                }
                continuation.resume(response)
            }
            // Success yields the qrCode and qrID fields as they arrived; nothing here checks them
            // for null or emptiness.
            if (resp.isSuccess) {
                NetworkClient.onReturn(
                    callback,
                    OpenApiResponse.createSuccess(UploadPicQRData(resp.qrCode, resp.qrID))
                )
            } else {
                NetworkClient.onReturn(
                    callback,
                    NetworkClient.createFromServerResp(resp)
                )
            }
        }, {
            NetworkClient.onReturn(callback, NetworkClient.createResponseFromException(it))
        })
    }

    /**
     * 查询播放器样式详情
     * @param type Int
     * @param styleId Long
     * @param callback Function1<[@kotlin.ParameterName] OpenApiResponse<PlayerStyleData?>, Unit>
     */
    fun fetchPlayerInfoById(
        type: Int,
        styleId: Long?,
        callback: ((OpenApiResponse<PlayerStyleData?>) -> Unit)?
    ) {
        NetworkClient.launchOnBg({
            // Uses the same GetPlayerStyleList command as fetchPlayerInfoList, but is keyed by
            // "id" instead of the paging fields; a null styleId is handed to setKV unchanged.
            val requestBody = BaseOPIPostRequestBuilder()
                .setCmd("GetPlayerStyleList")
                .setKV("id", styleId)
                .setKV("type", type)
                .build()
            val url = UrlConfig.selectApiUrl(Global.logEnabled, Global.clientTag)
            val resp = suspendCancellableCoroutine<GetPlayerStyleApiResp> { continuation ->
                val response = try {
                    // The label here is "fetchPlayerStyleList", so logs and the blacklist check
                    // for a by-id fetch go under that name rather than this method's.
                    GsonHelper.fromJson(
                        NetworkClient.doGetJsonObject(
                            url,
                            requestBody,
                            false,
                            true,
                            0,
                            "fetchPlayerStyleList"
                        ),
                        GetPlayerStyleApiResp::class.java
                    )
                } catch (e: Exception) {
                    if (!LogUtil.isBlackListed("fetchPlayerStyleList")) {
                        QLog.e(
                            "NetworkClient",
                            "[doGetString] fail! method: fetchPlayerStyleList, cmd: " + requestBody.requestCmd +
                                ", sign: " + requestBody.reqSign + ", err: ",
                            e
                        )
                    }
                    val errorResp = GsonHelper.fromJson("{}", GetPlayerStyleApiResp::class.java).apply {
                        ret = -1
                        subRet = -1
                    }
                    errorResp.errorMsg = when (e) {
                        is JsonSyntaxException -> "Json\u6570\u636e\u89e3\u6790\u5931\u8d25: " + e.message
                        is SocketTimeoutException -> "\u63a5\u53e3\u8bf7\u6c42\u8d85\u65f6: " + e.message
                        else -> "\u8bf7\u6c42\u5931\u8d25: " + e.message
                    }
                    errorResp
                }
                continuation.resume(response)
            }
            val response = if (resp.isSuccess) {
                // Only the first element of playStyleList is returned. A successful reply with an
                // empty list gives a success whose data is null, and a list of three styles yields
                // only the first.
                OpenApiResponse.createSuccess(resp.playStyleList.getOrNull(0))
            } else {
                NetworkClient.createFromServerResp(resp)
            }
            // The callback is invoked from this single place for both outcomes, once the response
            // has been chosen.
            NetworkClient.onReturn(callback, response)
        }, {
            NetworkClient.onReturn(callback, NetworkClient.createResponseFromException(it))
        })
    }

    /**
     * 查询播放器样式列表
     * @param type Int
     * @param pageIndex Int
     * @param pageSize Int
     * @param callback Function1<[@kotlin.ParameterName] OpenApiResponse<List<PlayerStyleData>>, Unit>
     */
    fun fetchPlayerInfoList(
        type: Int,
        pageIndex: Int,
        pageSize: Int,
        callback: ((OpenApiResponse<List<PlayerStyleData>>) -> Unit)?
    ) {
        NetworkClient.launchOnBg({
            // page_size and page_index are passed through unchanged; no range check on pageIndex
            // or pageSize is done here, so zero or negative values reach the server as given.
            val reqParams = BaseOPIPostRequestBuilder()
                .setCmd("GetPlayerStyleList")
                .setKV("page_size", pageSize)
                .setKV("page_index", pageIndex)
                .setKV("type", type)
                .build()
            val url = UrlConfig.selectApiUrl(Global.logEnabled, Global.clientTag)
            val resp = suspendCancellableCoroutine<GetPlayerStyleApiResp> { continuation ->
                val response = try {
                    GsonHelper.fromJson(
                        NetworkClient.doGetJsonObject(
                            url,
                            reqParams,
                            false,
                            true,
                            0,
                            "fetchPlayerInfoList"
                        ),
                        GetPlayerStyleApiResp::class.java
                    )
                } catch (e: Exception) {
                    // Logged under "fetchPlayerInfoList", which also differs from the label used
                    // by fetchPlayerInfoById for the same command.
                    if (!LogUtil.isBlackListed("fetchPlayerInfoList")) {
                        QLog.e(
                            "NetworkClient",
                            "[doGetString] fail! method: fetchPlayerInfoList, cmd: " + reqParams.requestCmd +
                                ", sign: " + reqParams.reqSign + ", err: ",
                            e
                        )
                    }
                    val errorResp = GsonHelper.fromJson("{}", GetPlayerStyleApiResp::class.java).apply {
                        ret = -1
                        subRet = -1
                    }
                    errorResp.errorMsg = when (e) {
                        is JsonSyntaxException -> "Json\u6570\u636e\u89e3\u6790\u5931\u8d25: " + e.message
                        is SocketTimeoutException -> "\u63a5\u53e3\u8bf7\u6c42\u8d85\u65f6: " + e.message
                        else -> "\u8bf7\u6c42\u5931\u8d25: " + e.message
                    }
                    errorResp
                }
                continuation.resume(response)
            }
            val response = if (resp.isSuccess) {
                // Copies hasMore from the reply onto the success response, so a caller paging
                // through styles can tell whether to request the next pageIndex; the failure
                // branch leaves it untouched.
                OpenApiResponse.createSuccess(resp.playStyleList).also {
                    it.hasMore = resp.hasMore
                }
            } else {
                NetworkClient.createFromServerResp(resp)
            }
            NetworkClient.onReturn(callback, response)
        }, {
            NetworkClient.onReturn(callback, NetworkClient.createResponseFromException(it))
        })
    }

    /**
     * 查询播放器样式列表
     * @param pageIndex Int
     * @param pageSize Int
     * @param callback Function1<[@kotlin.ParameterName] OpenApiResponse<List<PlayerStyleData>>, Unit>
     */
    override fun fetchPlayerImmersiveLyricList(
        pageIndex: Int,
        pageSize: Int,
        callback: ((OpenApiResponse<List<PlayerStyleData>>) -> Unit)?
    ) {
        // Uses defaultType (1), so immersive-lyric lists ignore currentType; fetchPlayerStyleList
        // makes the same call with currentType.
        fetchPlayerInfoList(defaultType, pageIndex, pageSize, callback)
    }

    /**
     * 开启限时免费
     * @param bizType Long
     * @param bizId String
     * @param callback Function1<[@kotlin.ParameterName] OpenApiResponse<Boolean>, Unit>
     */
    override fun openFreeLimitedTime(
        bizType: Long?,
        bizId: String?,
        callback: ((OpenApiResponse<Boolean>) -> Unit)?
    ) {
        NetworkClient.launchOnBg({
            // The single bizId is wrapped in a one-element list under "bizids" via setObject,
            // while biz_type goes in as a plain key; a null bizId yields a list holding one null.
            val requestBody = BaseOPIPostRequestBuilder()
                .setCmd("StartDurationFree")
                .setKV("biz_type", bizType)
                .setObject("bizids", mutableListOf(bizId))
                .build()
            val url = UrlConfig.selectApiUrl(Global.logEnabled, Global.clientTag)
            val resp = suspendCancellableCoroutine<StartDurationFreeRsp> { continuation ->
                val response = try {
                    GsonHelper.fromJson(
                        NetworkClient.doGetJsonObject(
                            url,
                            requestBody,
                            false,
                            true,
                            0,
                            "openFreeLimitedTime"
                        ),
                        StartDurationFreeRsp::class.java
                    )
                } catch (e: Exception) {
                    if (!LogUtil.isBlackListed("openFreeLimitedTime")) {
                        QLog.e(
                            "NetworkClient",
                            "[doGetString] fail! method: openFreeLimitedTime, cmd: " + requestBody.requestCmd +
                                ", sign: " + requestBody.reqSign + ", err: ",
                            e
                        )
                    }
                    // Because this synthetic reply is built from "{}", its freeResult lookup below
                    // finds no entry for bizId, so a caught exception always ends in the failure
                    // branch.
                    val errorResp = GsonHelper.fromJson("{}", StartDurationFreeRsp::class.java).apply {
                        ret = -1
                        subRet = -1
                    }
                    errorResp.errorMsg = when (e) {
                        is JsonSyntaxException -> "Json\u6570\u636e\u89e3\u6790\u5931\u8d25: " + e.message
                        is SocketTimeoutException -> "\u63a5\u53e3\u8bf7\u6c42\u8d85\u65f6: " + e.message
                        else -> "\u8bf7\u6c42\u5931\u8d25: " + e.message
                    }
                    errorResp
                }
                continuation.resume(response)
            }
            // Success needs both a successful reply and an entry for bizId in freeResult whose
            // code passes checkCode. For example, with bizId "42" and an entry for "42" whose code
            // is 2, the callback gets true; with code 3 or no "42" entry it falls to the failure
            // branch.
            val response = if (resp.isSuccess &&
                checkCode(resp.freeResult[bizId]?.code)) {
                OpenApiResponse.createSuccess(true)
            } else {
                // Before conversion, the per-id msg, when present, overwrites errorMsg, so the
                // callback reports the reason given for this id; with no entry or no msg, errorMsg
                // is left as it was.
                resp.freeResult.get(bizId)?.msg?.let { resp.errorMsg = it }
                NetworkClient.createFromServerResp(resp)
            }
            NetworkClient.onReturn(callback, response)
        }, {
            NetworkClient.onReturn(callback, NetworkClient.createResponseFromException(it))
        })
    }

    /**
     * 查询播放器样式详情
     * @param styleId Long
     * @param callback Function1<[@kotlin.ParameterName] OpenApiResponse<PlayerStyleData?>, Unit>
     */
    override fun fetchPlayerStyleById(
        styleId: Long?,
        callback: ((OpenApiResponse<PlayerStyleData?>) -> Unit)?
    ) {
        // Reads currentType at call time, so the type sent is whatever currentType holds at that
        // moment, 0 unless something changed it.
        fetchPlayerInfoById(currentType, styleId, callback)
    }

    /**
     * 上传 DIY 图片
     * @param requestType Int          // 请求类型
     * @param code String      // 二维码
     * @param data String      // 图片数据
     * @param callback Function1<[@kotlin.ParameterName] OpenApiResponse<String?>, Unit>
     */
    override fun uploadDiyPic(
        requestType: Int,
        code: String,
        data: String,
        callback: ((OpenApiResponse<String?>) -> Unit)?
    ) {
        NetworkClient.launchOnBg({
            // qtype, qrcode and pictureData carry requestType, code and data unchanged; the
            // picture is sent as a string inside the request body.
            val requestBody = BaseOPIPostRequestBuilder()
                .setCmd("ProcessPicture")
                .setKV("qtype", requestType)
                .setKV("qrcode", code)
                .setKV("pictureData", data)
                .build()
            val url = UrlConfig.selectApiUrl(Global.logEnabled, Global.clientTag)
            // Parsed into the plain BaseResponse, because only its status and errorMsg fields are
            // used below.
            val resp = suspendCancellableCoroutine<BaseResponse> { continuation ->
                val response = try {
                    GsonHelper.fromJson(
                        NetworkClient.doGetJsonObject(
                            url,
                            requestBody,
                            false,
                            true,
                            0,
                            "uploadDiyPic"
                        ),
                        BaseResponse::class.java
                    )
                } catch (e: Exception) {
                    if (!LogUtil.isBlackListed("uploadDiyPic")) {
                        QLog.e(
                            "NetworkClient",
                            "[doGetString] fail! method: uploadDiyPic, cmd: " + requestBody.requestCmd +
                                ", sign: " + requestBody.reqSign + ", err: ",
                            e
                        )
                    }
                    val errorResp = GsonHelper.fromJson("{}", BaseResponse::class.java).apply {
                        ret = -1
                        subRet = -1
                    }
                    errorResp.errorMsg = when (e) {
                        is JsonSyntaxException -> "Json\u6570\u636e\u89e3\u6790\u5931\u8d25: " + e.message
                        is SocketTimeoutException -> "\u63a5\u53e3\u8bf7\u6c42\u8d85\u65f6: " + e.message
                        else -> "\u8bf7\u6c42\u5931\u8d25: " + e.message
                    }
                    errorResp
                }
                continuation.resume(response)
            }
            if (resp.isSuccess) {
                // On success the data handed back is resp.errorMsg, the reply's message field,
                // rather than any picture or id field.
                NetworkClient.onReturn(
                    callback,
                    OpenApiResponse.createSuccess(resp.errorMsg)
                )
            } else {
                NetworkClient.onReturn(
                    callback,
                    NetworkClient.createFromServerResp(resp)
                )
            }
        }, {
            NetworkClient.onReturn(callback, NetworkClient.createResponseFromException(it))
        })
    }

    /**
     * 查询播放器样式列表
     * @param pageIndex Int
     * @param pageSize Int
     * @param callback Function1<[@kotlin.ParameterName] OpenApiResponse<List<PlayerStyleData>>, Unit>
     */
    override fun fetchPlayerStyleList(
        pageIndex: Int,
        pageSize: Int,
        callback: ((OpenApiResponse<List<PlayerStyleData>>) -> Unit)?
    ) {
        // Identical to fetchPlayerImmersiveLyricList except that the type comes from currentType.
        fetchPlayerInfoList(currentType, pageIndex, pageSize, callback)
    }

    /**
     * 查询图片处理结果（掩码图）
     * @param requestType Int
     * @param businessTaskId String
     * @param callback Function1<[@kotlin.ParameterName] OpenApiResponse<MaskDiagramData?>, Unit>
     */
    override fun fetchMaskDiagram(
        requestType: Int,
        businessTaskId: String,
        callback: ((OpenApiResponse<MaskDiagramData?>) -> Unit)?
    ) {
        NetworkClient.launchOnBg({
            // Sends requestType under "type" and the caller's businessTaskId with the command
            // QueryPictureProcessResult.
            val requestBody = BaseOPIPostRequestBuilder()
                .setCmd("QueryPictureProcessResult")
                .setKV("type", requestType)
                .setKV("businessTaskId", businessTaskId)
                .build()
            val url = UrlConfig.selectApiUrl(Global.logEnabled, Global.clientTag)
            val resp = suspendCancellableCoroutine<MaskDiagramRsp> { continuation ->
                val response = try {
                    GsonHelper.fromJson(
                        NetworkClient.doGetJsonObject(
                            url,
                            requestBody,
                            false,
                            true,
                            0,
                            "fetchMaskDiagram"
                        ),
                        MaskDiagramRsp::class.java
                    )
                } catch (e: Exception) {
                    if (!LogUtil.isBlackListed("fetchMaskDiagram")) {
                        QLog.e(
                            "NetworkClient",
                            "[doGetString] fail! method: fetchMaskDiagram, cmd: " + requestBody.requestCmd +
                                ", sign: " + requestBody.reqSign + ", err: ",
                            e
                        )
                    }
                    val errorResp = GsonHelper.fromJson("{}", MaskDiagramRsp::class.java).apply {
                        ret = -1
                        subRet = -1
                    }
                    errorResp.errorMsg = when (e) {
                        is JsonSyntaxException -> "Json\u6570\u636e\u89e3\u6790\u5931\u8d25: " + e.message
                        is SocketTimeoutException -> "\u63a5\u53e3\u8bf7\u6c42\u8d85\u65f6: " + e.message
                        else -> "\u8bf7\u6c42\u5931\u8d25: " + e.message
                    }
                    errorResp
                }
                continuation.resume(response)
            }
            if (resp.isSuccess) {
                // The four reply fields are passed positionally as safeStatus, mattStatus,
                // oriPicture, mattPicture, so any change to MaskDiagramData's constructor order
                // must be mirrored here.
                NetworkClient.onReturn(
                    callback,
                    OpenApiResponse.createSuccess(
                        MaskDiagramData(
                            resp.safeStatus,
                            resp.mattStatus,
                            resp.oriPicture,
                            resp.mattPicture
                        )
                    )
                )
            } else {
                NetworkClient.onReturn(
                    callback,
                    NetworkClient.createFromServerResp(resp)
                )
            }
        }, {
            NetworkClient.onReturn(callback, NetworkClient.createResponseFromException(it))
        })
    }

    /**
     * 按播放器样式开启限时免费
     * @param playerStyleData PlayerStyleData
     * @param callback Function1<[@kotlin.ParameterName] OpenApiResponse<Boolean>, Unit>
     */
    override fun openFreeLimitedTimeByPlayStyle(
        playerStyleData: PlayerStyleData,
        callback: ((OpenApiResponse<Boolean>) -> Unit)?
    ) {
        // bizType comes from userProfit.freeId and bizId from the style's id. A null userProfit,
        // freeId or id passes null through the safe calls, so openFreeLimitedTime then sends a
        // null biz_type or a bizids list holding null.
        openFreeLimitedTime(
            playerStyleData.userProfit?.freeId?.toLong(),
            playerStyleData.id?.toString(),
            callback
        )
    }
}
