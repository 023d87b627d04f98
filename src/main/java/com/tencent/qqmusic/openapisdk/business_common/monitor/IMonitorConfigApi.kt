/*
 * Lists what an implementer must supply, namely identifiers and a pair of JSON configs, with
 * extraInfo and openId defaulting to null.
 */
package com.tencent.qqmusic.openapisdk.business_common.monitor

import org.json.JSONObject

interface IMonitorConfigApi {

    val configPair: Pair<JSONObject, JSONObject>

    val extraInfo: JSONObject?
        get() = null

    val appId: String
    val channel: String
    val deviceId: String
    val sdkVersion: String
    val sessionId: String
    val openId: String?
        get() = null

    /**
     * The default ignores every argument and returns an empty string.
     */
    fun formatMessage(success : Boolean, msg:String?, device: String?, mid: String?, costTime:Int, fileSize: Long) : String {
        return ""
    }

    fun report(event: Map<String, String>) {}

}
