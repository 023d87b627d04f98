package com.tencent.blackkey.backend.frameworks.network.cgi

import android.text.TextUtils

object CgiUtils {
    /**
     * 判断是否是http链接
     */
    fun isHttpUrl(url: String): Boolean =
            !TextUtils.isEmpty(url) && (url.startsWith(HTTP) || url.startsWith(HTTPS))

    const val HTTP = "http://"
    const val HTTPS = "https://"
}
