/*
 * Builds the JSON request body for CGI calls and reads typed data back from responses, and also
 * reads a stored flag for compliance app ids. buildRequestJson produces
 * {"comm":{...},"request":{"module":...,"method":...,"param":{...}}}. parseResponse reads
 * request.data, the same path SDKCgiFetcher.fetch uses.
 */
package com.tencent.qqmusic.openapisdk.business_common

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.tencent.qqmusic.innovation.common.util.GsonUtils
import com.tencent.qqmusiccommon.SimpleMMKV

object SDKCgiUtil {
    const val COMPLIANCE_APPID_KEY = "IS_COMPLIANCE_APPID"

    fun toJsonObject(params: Map<String, Any?>): JsonObject {
        val json = JsonObject()
        for (key in params.keys) {
            val v = params[key]
            // Nested JsonObjects are kept as objects and numbers stay JSON numbers. Anything else,
            // including Boolean and null, is stored as its string form, so a null value becomes
            // the string "null".
            when (v) {
                is JsonObject -> {
                    json.add(key, v)
                }

                is Int -> {
                    json.addProperty(key, v)
                }

                is Number -> {
                    json.addProperty(key, v)
                }

                else -> {
                    json.addProperty(key, v.toString())
                }
            }
        }
        return json
    }

    fun buildRequestJson(
            module: String,
            method: String,
            params: Map<String, Any?>,
            commonParam: Map<String, Any?> = Global.getCommonParamsMap()
    ): String {
        val json = JsonObject()
        val comm = JsonObject()
        for (key in commonParam.keys) {
            // Every common value is stringified, so numbers appear as strings in comm, unlike in
            // param.
            comm.addProperty(key, commonParam[key].toString())
        }
        json.add("comm", comm)
        val request = JsonObject()
        request.addProperty("module", module)
        request.addProperty("method", method)
        val param = JsonObject()
        for (key in params.keys) {
            val v = params[key]
            when (v) {
                is JsonObject -> {
                    param.add(key, v)
                }

                is Int -> {
                    param.addProperty(key, v)
                }

                is Number -> {
                    param.addProperty(key, v)
                }

                else -> {
                    // Example: params {id=5, name=null} give "param":{"id":5,"name":"null"}.
                    param.addProperty(key, v.toString())
                }
            }
        }
        request.add("param", param)
        json.add("request", request)
        return json.toString()
    }
    
    fun isComplianceAppid(): Boolean {
        // Reads from the shared MMKV store; if the key was never written the result is false.
        return SimpleMMKV.mmkv.getBoolean(COMPLIANCE_APPID_KEY, false)
    }

    fun <T> parseResponse(
        modelClass: Class<T>,
        strResponse: String,
    ): T {
        val json = JsonParser.parseString(strResponse)
            .getAsJsonObject()
            .get("request")
            .getAsJsonObject()
            .get("data")
        return GsonUtils.fromJsonElement(json, modelClass)
    }
}
