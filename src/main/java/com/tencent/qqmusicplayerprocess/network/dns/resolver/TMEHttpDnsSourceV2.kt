/*
 * Queries an HTTP DNS service over HTTPS for a domain's addresses and signs each request with
 * HMAC-SHA256, built from the context's app id and token. resolve sends the request, parses the
 * JSON body into address strings and offers them to the DnsResolver. A missing body, a rejected
 * result or any exception is reported as a failure, and the chain advances with tryNext.
 */
package com.tencent.qqmusicplayerprocess.network.dns.resolver

import com.tencent.qqmusic.module.common.file.MD5Util
import com.tencent.qqmusic.module.common.http.HttpConnectionBuilder
import com.lordaren.cyclone.CycloneLog
import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.util.ArrayList
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
import org.json.JSONObject

/**
 * httpdns 请求解析
 */
class TMEHttpDnsSourceV2 : DnsSource {
    companion object {
        private const val TAG = "TMEHttpDnsSourceV2"
        private const val QUERY_FORMAT = "format=json&host=%s"
        private const val MAX_NONCE = 0x00000000FFFFFFFFL
        private const val AUTH_HEADER = "Authorization"

        /**
         * Mutable so the service host can be switched at runtime; each request builds its URL from
         * the current value.
         */
        var host = "resolver.example"
    }

    override fun resolve(chain: DnsResolver, domain: String) {
        try {
            val rawData = requestHttpDns(domain, chain)
            if (rawData != null) {
                // A body with no data.ips array yields null, which is still passed to acceptResult
                // for the consumer to judge.
                val ips = parseIps(rawData)
                if (chain.acceptResult(TAG, ips)) {
                    return
                }
            }
            chain.reportFailure(TAG, "No Result Accept")
        } catch (t: Throwable) {
            chain.reportFailure(TAG, t.toString())
            CycloneLog.defaultInstance.error(TAG, "[tryHttpDNS] error$t")
        }
        chain.tryNext()
    }

    private fun signWithHmac(secretKey: String?, data: String): String {
        val mac = Mac.getInstance("HmacSHA256")
        // A null token makes SecretKeySpec throw IllegalArgumentException, which resolve catches
        // and reports as a failure.
        val secretKeySpec = SecretKeySpec(secretKey?.toByteArray(), "HmacSHA256")
        mac.init(secretKeySpec)
        val rawData = mac.doFinal(data.toByteArray())
        return MD5Util.toHexString(rawData)
    }

    /**
     * 解析数据
     */
    private fun parseIps(rawData: String): List<String>? {
        val root = JSONObject(rawData)
        val data = root.optJSONObject("data")
        val ipsJsonArray = data?.optJSONArray("ips")
        val size = ipsJsonArray?.length() ?: 0
        // Returns null when the array is missing or empty. Entries with a blank strIP are dropped,
        // so a non-empty array can still yield an empty list.
        if (ipsJsonArray != null && size > 0) {
            val result = ArrayList<String>()
            for (index in 0 until size) {
                val item = ipsJsonArray.getJSONObject(index)
                if (item != null) {
                    // optString returns "" for a missing strIP, so empty strings are skipped.
                    val ip = item.optString("strIP")
                    if (ip != null && ip.isNotEmpty()) {
                        result.add(ip)
                    }
                }
            }
            return result
        }
        return null
    }

    @Throws(Exception::class)
    private fun requestHttpDns(domain: String, resolver: DnsResolver): String? {
        val query = String.format(QUERY_FORMAT, domain)
        val urlString = "https://$host/api/v2/d?$query"
        val builder = HttpConnectionBuilder()
        builder.url = urlString
        // Both timeouts are 1000 ms, so a slow service throws quickly and resolve moves on to the
        // next source.
        builder.timeout.connectTimeout = 1000
        builder.timeout.readTimeout = 1000
        val con = builder.buildWithMethod("GET")
        // The nonce is drawn from 1 to MAX_NONCE inclusive and the timestamp is in seconds; both
        // must appear identically in the signed text and in the header.
        val nonce = (1..MAX_NONCE).random()
        val now = System.currentTimeMillis() / 1000
        // The signed text is the method, two empty lines, the algorithm, appid, nonce and
        // timestamp fields, then the path with its query. A null app id appears as the text "null"
        // both here and in the header.
        val signText = ("GET\n" +
                "\n" +
                "\n" +
                "algorithm:HMAC-SHA256\n" +
                "appid:" + resolver.dnsResolverContext.readAppId() + "\n" +
                "nc:" + nonce + "\n" +
                "ts:" + now + "\n" +
                "/api/v2/d?" + query)
        val sign = signWithHmac(resolver.dnsResolverContext.readAppToken(), signText)
        con.setRequestProperty(
            AUTH_HEADER,
            "Digest" +
                    " ts=" + now +
                    ",algorithm=HMAC-SHA256" +
                    ",appid=" + resolver.dnsResolverContext.readAppId() +
                    ",nc=" + nonce +
                    ",sign=" + sign
        )
        try {
            con.connect()
            // contentLength is -1 when the server omits the length, which still passes; only an
            // explicit empty body or a non-200 status returns null.
            if (con.contentLength != 0 && con.responseCode == HttpURLConnection.HTTP_OK) {
                val sb = StringBuilder()
                val bufferedReader = BufferedReader(InputStreamReader(con.inputStream))
                bufferedReader.use {
                    // readLine strips line breaks, so a multi-line JSON body is joined into one
                    // line, which JSONObject can still parse.
                    var line = bufferedReader.readLine()
                    while (line != null) {
                        sb.append(line)
                        line = bufferedReader.readLine()
                    }
                }
                return sb.toString()
            }
            return null
        } finally {
            // Runs on every path, including exceptions from connect or from reading, so the
            // connection is disconnected each time.
            con.disconnect()
        }
    }
}
