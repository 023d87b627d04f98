/*
 * Maps a Gson JsonObject to the requested class through GsonHelper; any other input yields null
 * instead of an error.
 */
package com.tencent.qqmusiccommon.cgi.converter.json

import com.google.gson.JsonObject
import com.tencent.qqmusiccommon.cgi.converter.base.AnyItemConverter
import com.tencent.qqmusiccommon.util.parser.GsonHelper

class JsonResponseItemConverter: AnyItemConverter {
    override fun <R : Any> convert(data: Any, classOfR: Class<R>): R? {
        return if(data is JsonObject) {
            GsonHelper.fromJsonElement(data, classOfR)
        } else null
    }
}
