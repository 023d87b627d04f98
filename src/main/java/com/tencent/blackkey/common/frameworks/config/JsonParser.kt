package com.tencent.blackkey.common.frameworks.config

import com.google.gson.JsonElement
import com.tencent.blackkey.common.utils.GsonHelper
import com.tencent.blackkey.component.logging.Logger
import io.reactivex.functions.BiFunction

class JsonParser<OUT : Any>(private val path: String) : BiFunction<JsonElement, Class<OUT>, OUT> {
    companion object {
        const val Path_Delimiters = "."
    }

    override fun apply(json: JsonElement, outClass: Class<OUT>): OUT {
        var jsonElement: JsonElement = json

        // Walk down the object tree along the dot-separated path
        if (path.isNotEmpty()) {
            val segments = path.split(Path_Delimiters)
            // Holds the segments tried so far, for the log message.
            val route = mutableListOf<String>()
            // On failure the walk stops, and the error is logged and passed on to the caller.
            try {
                // Empty segments are skipped, so "a..b" walks a then b.
                for (p in segments.filter { it.isNotEmpty() }) {
                    route.add(p)
                    jsonElement = jsonElement.asJsonObject[p]
                }
            } catch (t: Throwable) {
                Logger.infoWithMessage("ConfigHolder", t, "can't find expected: $path, actual: ${route.joinToString(Path_Delimiters)}")
                throw t
            }
        }

        return GsonHelper.fromJson(jsonElement, outClass)
    }
}
