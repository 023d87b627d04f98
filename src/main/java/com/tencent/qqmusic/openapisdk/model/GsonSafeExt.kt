package com.tencent.qqmusic.openapisdk.model

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive

// Lenient Gson reads for the model parsers: a missing key or a value of another kind gives an empty value.
fun JsonObject?.safeGet(key: String): JsonElement = this?.get(key) ?: JsonNull.INSTANCE

fun JsonElement?.safeAsJsonObject(): JsonObject = this as? JsonObject ?: JsonObject()

fun JsonElement?.safeAsJsonArray(): JsonArray = this as? JsonArray ?: JsonArray()

fun JsonElement?.safeAsString(): String = (this as? JsonPrimitive)?.asString ?: ""
