/*
 * Sends a module/method call to the music CGI endpoint and returns either the raw response text or
 * a typed object read from its request.data node. fetch and fetchStr merge the caller's pairs into
 * the common parameter map and pass it to fetchStrNew2. fetchStrNew2 builds the JSON body with
 * SDKCgiUtil, posts it through Global's network API and logs the request and response. Any
 * exception is logged and rethrown as SDKException carrying the original exception's text.
 */
package com.tencent.qqmusic.openapisdk.business_common

import com.google.gson.JsonParser
import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.innovation.common.util.GsonUtils
import com.tencent.qqmusic.openapisdk.business_common.cgi.UrlConfig
import com.tencent.qqmusic.openapisdk.core.SDKException
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger

object SDKCgiFetcher {
    const val TAG = "SDKCgiFetcher"
    
    // 过滤完整URL展示日志的请求
    @JvmField
    val UNLOGGED_METHODS = setOf(
            "writeLog",
            "pullUploadLog"
    )

    inline fun <reified T> fetch(
            module: String,
            method: String,
            vararg params: Pair<String, Any>
    ): T {
        try {
            val p = Global.getCommonParamsMap()
            for (param in params) {
                // A pair whose key matches a common parameter overwrites it. The merged map
                // becomes the request's param section, while the comm section comes from a
                // separate getCommonParamsMap call inside fetchStrNew2.
                p[param.first] = param.second
            }
            val str = fetchStrNew2(module, method, p)
            // Expects a body shaped like {"request":{"data":...}}; a missing request node makes
            // the getAsJsonObject call fail, which ends in the SDKException below.
            val json = JsonParser.parseString(str)
                    .getAsJsonObject()
                    .get("request")
                    .getAsJsonObject()
                    .get("data")
            return GsonUtils.fromJsonElement(json, T::class.java)
        } catch (e: Exception) {
            MethodCallLogger.logException(e, "com/tencent/qqmusic/openapisdk/business_common/SDKCgiFetcher", "fetch")
            MLog.e(TAG, "", e)
            throw SDKException(e.toString())
        }
    }
    
    //请求底层请求串
    fun fetchStr(module: String, method: String, vararg params: Pair<String, Any>): String {
        val p = Global.getCommonParamsMap()
        for (param in params) {
            p[param.first] = param.second
        }
        return fetchStrNew2(module, method, p)
    }

    fun fetchStrNew2(
        module: String,
        method: String,
        params: Map<String, Any?>,
        commonParam: MutableMap<String, Any> = Global.getCommonParamsMap()
    ): String {
        return try {
            val current = Global
            if (current.logEnabled || current.previewMode) {
                // 存在已经打开日志或者预览模式下, 添加mesh tag
                commonParam["mesh_devops"] = Global.getDevopsTag()
            }
            val param = SDKCgiUtil.buildRequestJson(module, method, params, commonParam)
            // 过滤特定方法的完整URL展示日志
            if (method !in UNLOGGED_METHODS) {
                MLog.i(
                    TAG,
                    "fetchStrNew(), url: ${UrlConfig.getMusicUrl(current.logEnabled)}, request: $param"
                )
            }

            val result = Global.getNetworkApi().parseAuto(
                UrlConfig.getMusicUrl(current.logEnabled),
                param,
                "fetchStrNew",
            )
            // Unlike the request log above, the response is logged for every method, including
            // those in UNLOGGED_METHODS.
            MLog.i(
                TAG,
                "fetchStrNew(), response: method: $method, module: $module, result: $result"
            )
            result
        } catch (e: Exception) {
            MethodCallLogger.logException(e, "com/tencent/qqmusic/openapisdk/business_common/SDKCgiFetcher", "fetchStrNew")
            MLog.e(TAG, "", e)
            throw SDKException(e.toString())
        }
    }
}
