/*
 * Resolves a domain over HTTP. resolve builds a signed JSON query, fetch downloads it with
 * one-second timeouts, and parseIps extracts the IP strings that are reported to the chain. fetch
 * and parseIps can each yield null. Any exception or a rejected list sends control to the next
 * source.
 */
package com.tencent.qqmusic.qzdownloader.module.common.resolver

import com.tencent.qqmusic.module.common.file.MD5
import com.tencent.qqmusic.module.common.http.HttpConnectionBuilder
import com.tencent.qqmusic.qzdownloader.module.base.QDLog
import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.HttpURLConnection
import org.json.JSONObject

class TMEHttpDnsSource : DnsSource {
    override fun resolve(chain: DnsResolver, domain: String) {
        try {
            // For host a.b the query becomes format=json&host=a.b, with the domain inserted
            // unencoded.
            val queryString = String.format(QUERY_FORMAT, domain)
            // The request is signed with the MD5 of the query plus the token
            val sign = MD5.md5Hex(queryString + TOKEN_PARAM)
            // Only the sign is appended after the query, so the token itself never appears in the
            // URL.
            val url = BASE_URL + queryString + SIGN_PARAM + sign
            val jsonString = fetch(url)
            if (jsonString != null) {
                val ipList = parseIps(jsonString)
                // ipList may be null or empty here, and the consumer decides whether that ends the
                // chain.
                if (chain.report(TAG, ipList)) {
                    return
                }
            }
        } catch (e: Throwable) {
            QDLog.d(TAG, "[tryHttpDNS] error", e)
        }
        chain.next()
    }

    /**
     * Malformed JSON throws, which resolve catches. Returns null when data or ips is missing or
     * ips is empty, and otherwise returns the non-empty strIP values, possibly none.
     */
    fun parseIps(jsonString: String): List<String>? {
        val jsonObject = JSONObject(jsonString)
        val dataObj = jsonObject.optJSONObject("data") ?: return null
        val ipsArr = dataObj.optJSONArray("ips") ?: return null
        if (ipsArr.length() > 0) {
            val list = mutableListOf<String>()
            for (i in 0 until ipsArr.length()) {
                val ipObj = ipsArr.getJSONObject(i)
                if (ipObj != null) {
                    val ipStr = ipObj.optString("strIP")
                    if (ipStr != null && ipStr.isNotEmpty()) {
                        list.add(ipStr)
                    }
                }
            }
            return list
        }
        return null
    }

    /**
     * Returns the body with line breaks dropped, or null unless the status is 200 and
     * contentLength is nonzero. An unknown length of -1 still passes.
     */
    fun fetch(url: String): String? {
        val builder = HttpConnectionBuilder()
        builder.url = url
        val timeout = builder.timeout
        timeout.connectTimeout = 1_000
        timeout.readTimeout = 1_000
        val urlConnection: HttpURLConnection = builder.buildWithMethod("GET")
        try {
            urlConnection.connect()
            return if (urlConnection.contentLength != 0 && urlConnection.responseCode == 200) {
                val ret = StringBuilder()
                val stdInput = BufferedReader(InputStreamReader(urlConnection.inputStream))
                stdInput.use {
                    var s: String?
                    while (stdInput.readLine().also { s = it } != null) {
                        ret.append(s)
                    }
                }
                ret.toString()
            } else null
        } finally {
            // Runs even when reading throws, so the connection is released on every path.
            urlConnection.disconnect()
        }
    }

    companion object {
        const val TAG = "TMEHttpDnsSource"
        const val BASE_URL = "https://dns-service.example/api/v1/d?"
        const val QUERY_FORMAT = "format=json&host=%s"
        const val TOKEN_PARAM = "&token=YOUR_TOKEN"
        const val SIGN_PARAM = "&sign="
    }
}
