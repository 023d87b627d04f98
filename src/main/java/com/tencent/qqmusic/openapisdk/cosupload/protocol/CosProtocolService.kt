/*
 * Sends the two server requests around a COS upload: "UploadReady" describes the local files
 * before uploading, and "UploadReport" lists the per-file results afterwards. Both methods build a
 * JSON body on the caller's thread, then send the request inside NetworkClient.launchOnBg, parse
 * the reply with Gson and report through the callback. A network or parse exception during the
 * request is turned into a response object with ret and subRet set to -1. A throwable that reaches
 * launchOnBg's error lambda is instead reported as a fixed code for each method.
 */
package com.tencent.qqmusic.openapisdk.cosupload.protocol

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonSyntaxException
import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.business_common.cgi.UrlConfig
import com.tencent.qqmusic.openapisdk.business_common.utils.LogUtil
import com.tencent.qqmusic.openapisdk.cosupload.CosLogger
import com.tencent.qqmusic.openapisdk.cosupload.utils.CosUtils
import com.tencent.qqmusic.openapisdk.cosupload.utils.FileSHAUtil
import com.tencent.qqmusic.qplayer.baselib.util.QLog
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient
import com.tencent.qqmusic.qplayer.openapi.network.base.BaseOPIPostRequestBuilder
import com.tencent.qqmusiccommon.util.parser.GsonHelper
import java.io.File
import java.net.SocketTimeoutException
import com.tencent.qqmusic.qplayer.baselib.util.GsonHelper as BaseGsonHelper

object CosProtocolService {
    const val TAG = "CosProtocolService"

    const val STATUS_NONE = 0

    const val STATUS_READY = 1

    const val RESULT_OK = 0

    const val RESULT_PENDING = 1

    const val RESULT_FAILED = 2

    /**
     * The SHA-1 and size of every file are computed synchronously on the calling thread, before
     * the background task starts, so large files block the caller for that time.
     */
    fun initUpload(
        bid: String? = null, filePaths: List<String>? = null,
        callback: Callback<InitUploadRsp>,
    ) {
        CosLogger.info(TAG, "[initUpload] bid = $bid, filePath=$filePaths")
        val data = JsonArray()
        // A null filePaths sends an empty Files array. A path listed twice is sent as two separate
        // entries.
        filePaths?.apply {
            filePaths.forEach { path ->
                val file = JsonObject()
                file.addProperty("FileSha1", FileSHAUtil.getFileSha1Lowercase(path))
                // FileName is the full path exactly as passed in, not just the base name.
                file.addProperty("FileName", path)
                file.addProperty("FileSize", CosUtils.calculateSize(File(path)))
                data.add(file)
            }
        }
        NetworkClient.launchOnBg({
            val request = BaseOPIPostRequestBuilder().apply {
                setCmd("UploadReady")
                setKV("BusID", bid)
                setObject("Files", data)
            }.build()
            val url = UrlConfig.selectApiUrl(Global.logEnabled, Global.clientTag)
            // Every exception from the request or from parsing is caught here, so the success or
            // failure check below always receives an InitUploadRsp.
            val rsp: InitUploadRsp = try {
                BaseGsonHelper.fromJson(
                    NetworkClient.doGetJsonObject(url, request, false, true, 0, "uploadReady"),
                    InitUploadRsp::class.java
                )
            } catch (e: Exception) {
                // The error is logged only when "uploadReady" is not blacklisted in LogUtil.
                if (!LogUtil.isBlackListed("uploadReady")) {
                    QLog.e(
                        "NetworkClient",
                        "[doGetString] fail! method: uploadReady, cmd: ${request.requestCmd}, sign: ${request.reqSign}, err: ",
                        e
                    )
                }
                // Fall back to an empty response that carries the failure
                BaseGsonHelper.fromJson("{}", InitUploadRsp::class.java).apply {
                    // ret is what onError receives below, so a failure caught here reaches the
                    // callback as -1 whenever isSuccess reports false for this object.
                    ret = -1
                    subRet = -1
                    errorMsg = when (e) {
                        is JsonSyntaxException -> "Json数据解析失败: ${e.message}"
                        is SocketTimeoutException -> "接口请求超时: ${e.message}"
                        else -> "请求失败: ${e.message}"
                    }
                }
            }
            CosLogger.info(TAG, "[initUpload] end onParsed initUploadRsp= $rsp")
            // On this path each call delivers exactly one callback, either onSuccess or onError.
            if (rsp.isSuccess) {
                callback.onSuccess(rsp)
            } else {
                callback.onError(rsp.ret)
            }
        }, { t ->
            MLog.e(TAG, "[initUpload] end onError", t)
            // -88888 comes only through launchOnBg's error handler, not from the caught request
            // failures above, which report rsp.ret instead.
            callback.onError(-88888)
        })
    }

    /**
     * The callback is optional; passing null sends the report without notifying anyone of the
     * outcome.
     */
    fun finishUpload(
        bid: String?, results: List<FileUploadResult>? = null,
        callback: Callback<FinishUploadRsp>? = null,
    ) {
        CosLogger.info(TAG, "[finishUpload] bid = $bid, results=$results")
        val data = JsonArray()
        // Each FileUploadResult is converted to JSON by Gson with its own field names. A null list
        // sends an empty Results array.
        results?.apply {
            results.forEach { result ->
                data.add(GsonHelper.objectToJsonObject(result))
            }
        }
        NetworkClient.launchOnBg({
            val request = BaseOPIPostRequestBuilder().apply {
                setCmd("UploadReport")
                setKV("BusID", bid)
                setObject("Results", data)
            }.build()
            val url = UrlConfig.selectApiUrl(Global.logEnabled, Global.clientTag)
            val rsp: FinishUploadRsp = try {
                BaseGsonHelper.fromJson(
                    NetworkClient.doGetJsonObject(url, request, false, true, 0, "UploadReport"),
                    FinishUploadRsp::class.java
                )
            } catch (e: Exception) {
                // This uses the same blacklist check as initUpload, but keyed on "UploadReport".
                if (!LogUtil.isBlackListed("UploadReport")) {
                    QLog.e(
                        "NetworkClient",
                        "[doGetString] fail! method: UploadReport, cmd: ${request.requestCmd}, sign: ${request.reqSign}, err: ",
                        e
                    )
                }
                // Fall back to an empty response that carries the failure
                BaseGsonHelper.fromJson("{}", FinishUploadRsp::class.java).apply {
                    ret = -1
                    subRet = -1
                    errorMsg = when (e) {
                        is JsonSyntaxException -> "Json数据解析失败: ${e.message}"
                        is SocketTimeoutException -> "接口请求超时: ${e.message}"
                        else -> "请求失败: ${e.message}"
                    }
                }
            }
            CosLogger.info(TAG, "[finishUpload] onParsed finishUpload= $rsp")
            if (rsp.isSuccess) {
                callback?.onSuccess(rsp)
            } else {
                callback?.onError(rsp.ret)
            }
        }, { t ->
            CosLogger.errorWithCause(TAG, "[finishUpload] onError", t)
            // -77777 separates a finishUpload handler failure from initUpload's -88888.
            callback?.onError(-77777)
        })
    }
}
