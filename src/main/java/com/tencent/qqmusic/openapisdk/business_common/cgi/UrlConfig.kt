package com.tencent.qqmusic.openapisdk.business_common.cgi

object UrlConfig {
    const val URL_QPLAYCLOUD = "https://cloud.openapi.example/rpc_proxy/fcgi-bin/open_api.fcg"
    const val URL_OPENSZ = "https://open-south.openapi.example/rpc_proxy/fcgi-bin/open_api.fcg"
    const val URL_OPENSH = "https://open-east.openapi.example/rpc_proxy/fcgi-bin/open_api.fcg"
    const val URL_TEST = "https://test.openapi.example/opentest/rpc_proxy/fcgi-bin/open_api.fcg"

    const val URL_CT_STAT = "https://stat-ct.openapi.example/stat/fcgi-bin/sdk.fcg"
    const val URL_STAT6 = "https://stat6.openapi.example/sdk/fcgi-bin/sdk.fcg"

    const val URL_STAT = "https://stat.openapi.example/sdk/fcgi-bin/sdk.fcg"

    //QTV PRODUCT ENV
    const val URL_TV = "https://tv.openapi.example/cgi-bin/u.fcg"

    //VIP新身份鉴权环境
    const val URL_UT = "https://ut.openapi.example/cgi-bin/u.fcg"

    const val HOST_QPLAYCLOUD = "cloud.openapi.example"
    const val HOST_OPENSZ = "open-south.openapi.example"
    const val HOST_OPENSH = "open-east.openapi.example"

    fun getMusicUrl(useNewVipAuth: Boolean): String {
        // The setting watch.backend points these requests at another server too, with the same path.
        System.getProperty("watch.backend")?.let { return it + "/" + URL_UT.substringAfter("://").substringAfter('/') }
        if (useNewVipAuth) {
            return URL_UT
        } else {
            return URL_TV
        }
    }

    /**
     * singBox overrides curDomain. Otherwise only the two exact regional URLs are kept; anything
     * else, including URL_TEST or a different casing, becomes URL_QPLAYCLOUD.
     */
    fun selectApiUrl(singBox: Boolean, curDomain: String = URL_QPLAYCLOUD): String {
        // The setting watch.backend (for instance http://127.0.0.1:8931) points the requests at
        // another server, with the same path.
        System.getProperty("watch.backend")?.let { return it + URL_QPLAYCLOUD.substringAfter(HOST_QPLAYCLOUD) }
        return if (singBox) {
            URL_TEST
        } else {
            // Keeps a known open domain, falls back to the cloud domain otherwise
            when (curDomain) {
                URL_OPENSZ -> URL_OPENSZ
                URL_OPENSH -> URL_OPENSH
                else -> URL_QPLAYCLOUD
            }
        }
    }

    fun getStatUrl(useNewVipAuth: Boolean): String {
        if (useNewVipAuth) {
            return URL_CT_STAT
        } else {
            return URL_STAT6
        }
    }

    fun isStatUrl(curUrl: String): Boolean {
        // Case-insensitive substring match against the two URLs getStatUrl can return; URL_STAT
        // does not match.
        return curUrl.contains(URL_CT_STAT, true) || curUrl.contains(URL_STAT6, true)
    }

    /** 统计上报地址: 不重试 (避免重复计数) */
    fun isRetryDisabled(curUrl: String): Boolean = isStatUrl(curUrl)

    /** 统计上报地址: 不声明 Accept-Encoding, 按原文返回 */
    fun shouldRemoveAcceptEncoding(curUrl: String): Boolean = isStatUrl(curUrl)

    fun isOpenHost(curUrl: String): Boolean {
        // Case-sensitive substring test on host names only, so scheme and path do not matter.
        return curUrl.contains(HOST_QPLAYCLOUD) || curUrl.contains(HOST_OPENSZ) || curUrl.contains(HOST_OPENSH)
    }
}
