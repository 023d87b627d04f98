/*
 * Gson helpers that add Kotlin values to JSON. putParams maps each pair, by runtime type, to a
 * property, a nested array or a nested object, and hands arrays and lists to addArrayValues or
 * addListValues. Values of unsupported types are skipped with a warning instead of failing, so the
 * output can lack entries.
 */
package com.tencent.qqmusic.qplayer.baselib.extensions

import android.util.Log
import com.google.gson.JsonArray
import com.google.gson.JsonObject

const val LOG_TAG = "Extensions"

/**
 * 向 JsonObject 中添加多个键值对
 */
fun JsonObject.putParams(vararg params: Pair<String, Any>) {
    for ((key, value) in params) {
        when (value) {
            is Number -> addProperty(key, value)
            is String -> addProperty(key, value)
            is Array<*> -> {
                val jsonArray = JsonArray()
                jsonArray.addArrayValues(value)
                add(key, jsonArray)
            }
            is List<*> -> {
                val jsonArray = JsonArray()
                jsonArray.addListValues(value)
                add(key, jsonArray)
            }
            is Boolean -> addProperty(key, value)
            is JsonObject -> add(key, value)
            else -> Log.w(LOG_TAG, "Unsupported type: ${value.javaClass.name}")
        }
    }
}

fun JsonArray.addListValues(values: List<*>) {
    for (element in values) {
        // Only scalar elements are kept. For example, listOf(1, "a", null) yields [1,"a"] and logs
        // a warning for the null.
        when (element) {
            is Number -> add(element)
            is String -> add(element)
            is Boolean -> add(element)
            else -> Log.w(LOG_TAG, "Unsupported type: ${element?.javaClass?.name}")
        }
    }
}


fun JsonArray.addArrayValues(values: Array<*>) {
    for (element in values) {
        when (element) {
            is Number -> add(element)
            is String -> add(element)
            is Boolean -> add(element)
            else -> Log.w(LOG_TAG, "Unsupported type: ${element?.javaClass?.name}")
        }
    }
}
