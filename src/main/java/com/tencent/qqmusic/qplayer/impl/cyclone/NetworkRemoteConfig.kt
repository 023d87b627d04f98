/*
 * Describes remote network settings that Gson maps from JSON using the SerializedName keys. Every
 * field is nullable, so readers must handle a missing section or value. @Keep stops shrinking
 * tools from removing or renaming these classes.
 */
package com.tencent.qqmusic.qplayer.impl.cyclone

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class NetworkRemoteConfig(
    @SerializedName(value = "dnsConfig") val dnsConfig: DnsConfig? = null,
    @SerializedName(value = "retryConfig") val retryConfig: RetryConfig? = null,
    @SerializedName(value = "ipConfig") val ipConfig: IpConfig? = null,
    @SerializedName(value = "cgiReportPercent") val cgiReportPercent: Int? = null,
    @SerializedName(value = "thirdTestUrls") val thirdTestUrls: List<String>? = null,
) {
    /**
     * Defaults are a cache time of 15, an auto-cache interval of 5, TCP and TLS cost limits of 200
     * each, and HTTP DNS on; units are not fixed here.
     */
    @Keep
    data class DnsConfig(
        @SerializedName(value = "dnsCacheTime") val dnsCacheTime: Long? = 15L,
        @SerializedName(value = "dnsAutoCacheInterval") val dnsAutoCacheInterval: Long? = 5L,
        @SerializedName(value = "maxTcpCost") val maxTcpCost: Long? = 200L,
        @SerializedName(value = "maxTlsCost") val maxTlsCost: Long? = 200L,
        @SerializedName(value = "needHttpDns") val needHttpDns: Boolean? = true,
    )

    /**
     * Retry is off unless the config turns it on.
     */
    @Keep
    data class RetryConfig(
        @SerializedName(value = "needRetry") val needRetry: Boolean? = false,
    )

    /**
     * Both only-flags default to false and both test IPs default to null.
     */
    @Keep
    data class IpConfig(
        @SerializedName(value = "testV4Ip") val testV4Ip: String? = null,
        @SerializedName(value = "testV6Ip") val testV6Ip: String? = null,
        @SerializedName(value = "onlyUseIpv4") val onlyUseIpv4: Boolean? = false,
        @SerializedName(value = "onlyUseIpv6") val onlyUseIpv6: Boolean? = false,
    )
}
