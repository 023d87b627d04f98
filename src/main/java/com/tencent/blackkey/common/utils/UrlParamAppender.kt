package com.tencent.blackkey.common.utils

import java.net.URLEncoder

/** Adds a query parameter to a URL, with '?' for the first parameter and '&' after. */
object UrlParamAppender {
    @JvmStatic
    fun appendParam(url: String, key: String, value: String): String {
        val sep = if (url.contains('?')) (if (url.endsWith('?') || url.endsWith('&')) "" else "&") else "?"
        return url + sep + key + "=" + URLEncoder.encode(value, "UTF-8")
    }
}
