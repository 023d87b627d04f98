/*
 * Immutable holder for the app id and token that the HTTP DNS source reads to sign requests.
 * component1 and component2 allow destructuring as val (appid, token) = context, and copyWith
 * builds a copy with either field replaced. equals and hashCode compare both fields, so two
 * contexts with equal values are interchangeable as map keys.
 */
package com.tencent.qqmusicplayerprocess.network.dns.resolver

class DnsResolverContext(private val appid: String? = null, private val appToken: String? = null) {
    operator fun component1(): String? {
        return appid
    }

    operator fun component2(): String? {
        return appToken
    }

    fun copyWith(appid: String? = this.appid, appToken: String? = this.appToken): DnsResolverContext {
        return DnsResolverContext(appid, appToken)
    }

    fun readAppToken(): String? {
        return appToken
    }

    fun readAppId(): String? {
        return appid
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DnsResolverContext) return false

        if (appid != other.appid) return false
        if (appToken != other.appToken) return false

        return true
    }

    override fun hashCode(): Int {
        var result = appid?.hashCode() ?: 0
        result = 31 * result + (appToken?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "DnsResolverContext(appid=$appid, appToken=$appToken)"
    }
}
