package com.tencent.qqmusic.qplayer.impl.cyclone

import com.google.gson.JsonObject
import com.tencent.qqmusic.openapisdk.core.network.NetworkApi
import com.tencent.qqmusic.openapisdk.core.network.NetworkParamsBuilder
import com.tencent.qqmusic.openapisdk.core.network.NetworkException
import com.tencent.qqmusic.qplayer.impl.okhttp.OkHttpClientHolder
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * The SDK's network layer, held by OpenApiSDK and registered as Global's NetworkApi. parseAuto is
 * called as (url, json body, caller): no body sends a GET of the url, a body is POSTed as JSON.
 */
class CycloneImpl : NetworkApi {

    override fun describeError(errorCode: Int): String = ""

    override fun parseAuto(url: String, query: String?, body: String?): String = send(url, query)

    override fun requestCgi(url: String, module: String, method: String, params: JsonObject?): String {
        val req = JsonObject().apply {
            addProperty("module", module)
            addProperty("method", method)
            add("param", params ?: JsonObject())
        }
        return send(url, JsonObject().apply { add("req_0", req) }.toString())
    }

    override fun requestWithParams(url: String, paramsBuilder: NetworkParamsBuilder?, body: String?): String =
        requestWithPairs(url + (paramsBuilder?.path ?: ""), paramsBuilder?.params ?: emptyList(), body)

    override fun requestWithPairs(url: String, pairs: List<Pair<String, Any>>, body: String?): String {
        val builder = url.toHttpUrl().newBuilder()
        pairs.forEach { builder.addQueryParameter(it.first, it.second.toString()) }
        return send(builder.build().toString(), body)
    }

    private fun send(url: String, json: String?): String {
        val request = Request.Builder().url(url).apply {
            if (json != null) post(json.toRequestBody("application/json; charset=utf-8".toMediaType()))
        }.build()
        // I/O failures (a timeout among them) reach the caller as they are.
        OkHttpClientHolder.getOkHttpClient().newCall(request).execute().use { resp ->
            if (!resp.isSuccessful) throw NetworkException(resp.code, "http ${resp.code}")
            return resp.body?.string() ?: ""
        }
    }
}
