/*
 * Turns raw response bytes into a ModuleResp by parsing them as one JSON object and routing each
 * top-level key through parseField. Three keys fill timing and status fields on the response
 * itself. Every other key is treated as a module entry whose object carries its own code and data,
 * wrapped in a ModuleItemResp built from the converter. If the whole payload fails to parse, the
 * result is null; a bad module entry is only logged and skipped.
 */
package com.tencent.qqmusiccommon.cgi.response.parser

import android.text.TextUtils
import com.google.gson.JsonObject
import com.tencent.qqmusiccommon.cgi.converter.base.MRConverter
import com.tencent.qqmusiccommon.cgi.response.ModuleResp
import com.tencent.qqmusiccommon.util.parser.GsonHelper
import com.lordaren.cyclone.CycloneLog

object JsonRespParser {
    const val TAG = "JsonRespParser"

    fun parse(byteData: ByteArray, converter: MRConverter): ModuleResp? {

        return toJsonObject(byteData)?.let { data ->
            ModuleResp.create().apply {
                data.entrySet().iterator().forEach {
                    var key: String = it.key
                    parseField(this, key, data, converter)
                }
            }
        } ?: run {
            CycloneLog.defaultInstance.error(TAG, "[parse] safeToJsonObj fail")
            null
        }
    }

    fun parseField(resp: ModuleResp, key: String, jsonObject: JsonObject, converter: MRConverter) {
        // Empty keys are dropped here, so they never reach parseModuleItem.
        if (TextUtils.isEmpty(key)) {
            return
        }
        when (key) {
            "start_ts" -> {
                resp.requestTime = GsonHelper.getLongOrDefault(jsonObject, key, 0)
            }
            "code" -> {
                // If getIntOrDefault finds no usable code, it falls back to 1000008, the same
                // default used for each module's own code.
                resp.code = GsonHelper.getIntOrDefault(jsonObject, key, 1000008)
            }
            "ts" -> {
                resp.responseTime = GsonHelper.getLongOrDefault(jsonObject, key, 0)
            }
            else -> {
                parseModuleItem(resp, key, jsonObject, converter)
            }
        }
    }

    private fun toJsonObject(bs: ByteArray): JsonObject? {
        return GsonHelper.safeBytesToJsonObject(bs)
    }

    fun parseModuleItem(resp: ModuleResp, key: String, jsonObject: JsonObject, converter: MRConverter) {
        GsonHelper.getJsonObjectOrDefault(jsonObject, key, null)?.also { moduleResp ->
            resp.putItem(key, ModuleResp.ModuleItemResp.create(converter.respItemParcelable)
                .setConverter(converter.respItemConverter).apply {
                    code = GsonHelper.getIntOrDefault(moduleResp, "code",
                        1000008)
                    json = GsonHelper.getJsonObjectOrDefault(moduleResp, "data", null)
                    // json and data end up as the same object, so a module without a data object
                    // gets null for both.
                    data = json
                })
        } ?: run {
            CycloneLog.defaultInstance.error(TAG, "[parseModuleItem] $key can't parse to JsonObject")
        }
    }

}
