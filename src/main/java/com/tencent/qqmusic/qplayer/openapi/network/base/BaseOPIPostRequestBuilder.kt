package com.tencent.qqmusic.qplayer.openapi.network.base

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.business_common.utils.LogUtil
import com.tencent.qqmusic.qplayer.baselib.util.GsonHelper
import com.tencent.qqmusic.qplayer.baselib.util.QLog
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger
import java.net.URLDecoder

class BaseOPIPostRequestBuilder {
    private val TAG = "NetworkClient"
    /**
     * Pending cgi values by key; setting the same key again keeps only the last value.
     */
    private val kvMap = HashMap<String, Any?>()
    private var cmd = ""

    /**
     * Copies only top-level members; each stays a JsonElement, so build adds it through Gson's
     * toJsonTree.
     */
    fun addJsonObject(jsonObject: JsonObject): BaseOPIPostRequestBuilder {
        for(key in jsonObject.keySet()) {
            kvMap[key] = jsonObject[key]
        }
        return this
    }

    /**
     * Flattens one level: primitives become Kotlin values, objects and arrays are kept whole, and
     * JSON null is only logged, so it never reaches the sign map.
     */
    private fun extractData(obj: JsonObject, map: MutableMap<String, Any?>) {
        for ((key, value) in obj.entrySet()) {
            when (value) {
                is JsonPrimitive -> {
                    map[key] = extractPrimitive(value)
                }
                is JsonObject -> {
                    map[key] = value
                }
                is JsonArray -> {
                    map[key] = value
                }
                else -> {
                    QLog.d(TAG, "[extractData] data not is json $value")
                }
            }
        }
    }

    /**
     * For example, true gives a Boolean, 5 gives a Number, and the JSON string "a" gives the text
     * a without quotes.
     */
    private fun extractPrimitive(primitive: JsonPrimitive): Any {
        return when {
            primitive.isBoolean -> primitive.asBoolean
            primitive.isNumber -> primitive.asNumber
            primitive.isString -> primitive.asString  // 移除引号
            else -> primitive.toString()
        }
    }

    /**
     * Decodes percent escapes and plus signs as UTF-8, so a%20b+c gives a b c; if decoding throws,
     * the error is logged and the input comes back unchanged.
     */
    private fun safeUrlDecode(s: String): String {
        return try {
            URLDecoder.decode(s, "UTF-8")
        } catch (e: Exception) {
            MethodCallLogger.logException(e,"com/tencent/qqmusic/qplayer/openapi/network/base/BaseOPIPostRequestBuilder","safeUrlDecode")
            s
        }
    }
    /**
     * Builds a new tree and leaves obj as it is. Strings in objects at any depth and directly in
     * arrays are decoded; arrays nested in arrays, numbers, booleans and nulls are copied
     * unchanged.
     */
    private fun urlDecodeJsonObject(obj: JsonObject): JsonObject {
        val newObj = JsonObject()

        for ((key, value) in obj.entrySet()) {
            when {
                value.isJsonObject -> {
                    newObj.add(key, urlDecodeJsonObject(value.asJsonObject))
                }
                value.isJsonArray -> {
                    val newArray = JsonArray()
                    for (elem in value.asJsonArray) {
                        if (elem.isJsonObject) {
                            newArray.add(urlDecodeJsonObject(elem.asJsonObject))
                        } else if (elem.isJsonPrimitive && elem.asJsonPrimitive.isString) {
                            newArray.add(safeUrlDecode(elem.asString))
                        } else {
                            newArray.add(elem)
                        }
                    }
                    newObj.add(key, newArray)
                }
                value.isJsonPrimitive && value.asJsonPrimitive.isString -> {
                    newObj.addProperty(key, safeUrlDecode(value.asString))
                }
                else -> {
                    newObj.add(key, value)  // 原样保留其他类型
                }
            }
        }

        return newObj
    }

    /**
     * Wraps the pairs and the command in a cgi part and adds a signed common part. The sign comes
     * from calculateTechVersion over one flat map built from the common fields and a URL-decoded
     * copy of the cgi part. The builder keeps its state, so calls made after build add to the same
     * map.
     */
    fun build(): BaseOPIPostRequest {
        val globalInstance = Global
        // In debug or preview mode DebugCommon adds mesh_devops, which also goes into the signed
        // map.
        val commonData: CommonBody = if (globalInstance.logEnabled || globalInstance.previewMode) {
            DebugCommon()
        } else {
            CommonBody()
        }
        val cgiBody = JsonObject()
        cgiBody.addProperty("opi_cmd", cmd)
        // A null value matches the first branch and is stored as JSON null. A key named opi_cmd
        // here replaces the command added above.
        kvMap.forEach { (key, value) ->
            when (value) {
                is Boolean? -> cgiBody.addProperty(key, value)  // 保留基本类型
                is String? -> cgiBody.addProperty(key, value)
                is Number? -> cgiBody.addProperty(key, value)
                is Map<*,*>? ->  cgiBody.add(key, GsonHelper.gson.toJsonTree(value))  // 直接转换
                else -> cgiBody.add(key, GsonHelper.gson.toJsonTree(value))  // 异常数据处理
            }
        }
        val ret = BaseOPIPostRequest()
        ret.cgiBody = cgiBody
        ret.commonBody = commonData
        val map = mutableMapOf<String, Any?>()
        // The common fields go in first and the decoded cgi fields second, so a cgi key with the
        // same name overwrites the common value.
        val commonDataJson = GsonHelper.toJsonObject(commonData)
        extractData(commonDataJson, map)
        extractData(urlDecodeJsonObject(cgiBody), map)
        // The sign is stored on the common part, where getReqSign reads it.
        val sign = ret.commonBody?.calculateTechVersion(map)
        ret.commonBody?.sign = sign

        // The logged JSON is the cgi body only; the common body with the sign and access token is
        // left out.
        if (!LogUtil.isBlackListed(cmd)) {
            QLog.i(TAG,"[BaseOPIPostRequestBuilder.build] request is $cgiBody")
        }
        return ret
    }

    fun setCmd(cmd:String):BaseOPIPostRequestBuilder {
        this.cmd = cmd
        return this
    }

    fun setKV(key: String, v: Long?):BaseOPIPostRequestBuilder {
        kvMap[key] = v
        return this
    }

    fun setKV(key: String, v: Boolean?):BaseOPIPostRequestBuilder {
        kvMap[key] = v
        return this
    }

    fun setKV(key: String, v: String?):BaseOPIPostRequestBuilder {
        kvMap[key] = v
        return this
    }

    fun setKV(key: String, v: Int?):BaseOPIPostRequestBuilder {
        kvMap[key] = v
        return this
    }

    /**
     * Gson turns the map into nested JSON in build; its strings are URL-decoded only in the copy
     * used for signing.
     */
    fun setKV(key: String, v: Map<String, *>?):BaseOPIPostRequestBuilder {
        kvMap[key] = v
        return this
    }

    fun setInt(key: String, value: Int?):BaseOPIPostRequestBuilder {
        this.kvMap[key] = value
        return this
    }

    fun setObject(key: String, value: Any?):BaseOPIPostRequestBuilder {
        this.kvMap[key] = value
        return this
    }

    /**
     * Reads the devops tag once, when the instance is created, and serializes it as mesh_devops.
     */
    class DebugCommon : CommonBody() {
        @SerializedName("mesh_devops")
        var meshDevops = Global.getDevopsTag()
    }
}
