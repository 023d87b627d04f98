package com.tencent.blackkey.common.utils

import android.text.TextUtils

fun String?.isValidUrl(): Boolean {
    return TextUtils.isEmpty(this).not() &&
        (this?.startsWith("http://") == true || this?.startsWith("https://") == true)
}

private fun String.append(key: String, value: String): String {
    return UrlParamAppender.appendParam(this, key, value)
}
