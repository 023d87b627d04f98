package com.tencent.qqmusic.qplayer.baselib.extensions

import com.google.gson.JsonObject

/**
 * Adds each pair to one object in turn and returns the object's JSON text. A repeated key keeps
 * its last value.
 */
fun paramsToJson(params: List<Pair<String, Any>>): String {
    val jsonObject = JsonObject()
    for (param in params) {
        jsonObject.putParams(param)
    }
    return jsonObject.toString()
}
