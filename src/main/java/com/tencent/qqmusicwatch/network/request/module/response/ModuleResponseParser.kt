package com.tencent.qqmusicwatch.network.request.module.response

import com.google.gson.JsonObject
import com.tencent.blackkey.backend.frameworks.network.request.module.response.ResponseBundle
import com.tencent.blackkey.backend.frameworks.network.request.module.response.json.ApiKeys
import com.tencent.blackkey.common.utils.GsonHelper

/**
 * Reads a module gateway answer, {"code":0,"ts":...,"<key>":{"code":0,"data":{...}}, ...}, into a
 * ResponseBundle: the top code and ts, and one entry per object member with its code and data.
 */
object ModuleResponseParser {
    /** Null when the body is empty or not a JSON object. */
    fun parse(body: ByteArray?): ResponseBundle? {
        if (body == null || body.isEmpty()) return null
        val root = GsonHelper.parseJsonObject(body) ?: return null
        val bundle = ResponseBundle()
        bundle.status = GsonHelper.getInt(root, ApiKeys.KEY_CODE, 0)
        bundle.timestamp = GsonHelper.getLong(root, ApiKeys.KEY_TS, 0L)
        for ((key, value) in root.entrySet()) {
            if (!value.isJsonObject) continue
            val item: JsonObject = value.asJsonObject
            val entry = ResponseBundle.Entry()
            entry.errorCode = GsonHelper.getInt(item, ApiKeys.KEY_RESULT_CODE, entry.errorCode)
            val data = item.get(ApiKeys.KEY_DATA)
            entry.payload = if (data != null && data.isJsonObject) data.asJsonObject else null
            bundle.putEntry(key, entry)
        }
        return bundle
    }
}
