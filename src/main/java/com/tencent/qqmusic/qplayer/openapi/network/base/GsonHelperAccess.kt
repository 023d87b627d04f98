package com.tencent.qqmusic.qplayer.openapi.network.base

import com.tencent.qqmusic.qplayer.baselib.util.GsonHelper

/** Flattens a request to its top-level fields: primitives as values, objects and arrays as JSON. */
internal object GsonHelperAccess {
    fun toFlatMap(any: Any): Map<String, Any?> {
        val map = LinkedHashMap<String, Any?>()
        for ((key, value) in GsonHelper.toJsonObject(any).entrySet()) {
            if (value.isJsonNull) continue
            map[key] = if (value.isJsonPrimitive) value.asString else value.toString()
        }
        return map
    }
}
