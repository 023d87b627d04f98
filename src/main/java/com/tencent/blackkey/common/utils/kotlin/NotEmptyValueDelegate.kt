package com.tencent.blackkey.common.utils.kotlin

/** Caches the first non-empty string the initializer gives; until then reads give default. */
class NotEmptyValueDelegate(default: String, initializer: () -> String) :
    ValidValueDelegate<String>(default, { it.isNotEmpty() }, initializer)
