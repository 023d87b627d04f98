/*
 * Gathers the builder's settings as mutable fields with defaults: boolean switches, three Cgi
 * endpoints with a pair of host paths each, empty lists for callers to fill, and DNS server
 * addresses that the watch.backend system property can replace. The two nested config objects are
 * fixed references.
 */
package com.lordaren.cyclone.builder

import com.tencent.qqmusiccommon.appconfig.Cgi
import com.tencent.qqmusiccommon.cgi.request.ModuleRequestItem
import com.lordaren.cyclone.builder.config.FrozenConfig
import com.lordaren.cyclone.builder.config.MusicDNSConfig

class CycloneConfig {

    @JvmField
    var logEnabled: Boolean = false

    @JvmField
    var fallbackEnabled: Boolean = false

    @JvmField
    var deviceInfo: IDeviceInfo? = null

    var forceRetry: Boolean = false

    // 0 is the GZIP mode of the response gzip skip setting
    @JvmField
    var musicuCgi: Cgi = Cgi(
        "api.music.example/cgi-bin/musicu.fcg", "api6.music.example/cgi-bin/musicu.fcg"
    ).setRespGZipSkip(0)

    @JvmField
    var musicsCgi: Cgi = Cgi(
        "api.music.example/cgi-bin/musics.fcg", "api6.music.example/cgi-bin/musics.fcg"
    ).setRespGZipSkip(0)

    @JvmField
    var musicwCgi: Cgi = Cgi(
        "api.music.example/cgi-bin/musicw.fcg", "api6.music.example/cgi-bin/musicw.fcg"
    ).setRespGZipSkip(0)

    var checkUrl: String = "https://check.music.example/base/fcgi-bin/fcg_check?cid=205365557&uin="

    @JvmField
    var oneImageUrl: String = "https://img.music-cdn.example/zljk/one.png"

    /**
     * Typed as a read-only Set, so Kotlin code changes the allowed hosts by assigning a new set,
     * not by adding to this one.
     */
    @JvmField
    var allowedHosts: Set<String> = HashSet()

    /**
     * When watch.backend is set, both DNS server fields take the same host; otherwise each keeps
     * its own literal default.
     */
    @JvmField
    var ipv4DnsServer: String = backendHost() ?: "223.5.5.5"

    @JvmField
    var ipv6DnsServer: String = backendHost() ?: "2400:3200::1"

    @JvmField
    var httpsEnabled: Boolean = true

    @JvmField
    var proxyEnabled: Boolean = true

    var signatureEnabled: Boolean = true

    @JvmField
    var cgiList: ArrayList<Cgi> = ArrayList()

    @JvmField
    var moduleRequests: ArrayList<ModuleRequestItem> = ArrayList()

    @JvmField
    var cacheEnabled: Boolean = true

    @JvmField
    var trafficReportEnabled: Boolean = true

    @JvmField
    var timeoutStrategyEnabled: Boolean = true

    @JvmField
    var formatCodeEnabled: Boolean = true

    @JvmField
    var urlFromIdEnabled: Boolean = false

    /** On: module request bodies go out in the private encoding (ModuleFlag 1). */
    @JvmField
    var moduleParseEnabled: Boolean = false

    @JvmField
    var thirdPartyTestUrls: MutableList<String> = ArrayList()

    /** Test addresses set from the remote config (empty: none). */
    @JvmField
    var thirdPartyTestV4Ip: String = ""

    @JvmField
    var thirdPartyTestV6Ip: String = ""

    /** Where request records are written; empty writes none. */
    @JvmField
    var networkInfoDir: String = ""

    @JvmField
    var fileTag: String = ""

    @JvmField
    var fileId: Int = 0

    var isCgiKeyEnabled: Boolean = false

    /**
     * Both nested configs are val, so the objects stay fixed for this config's lifetime and any
     * change goes through their own members.
     */
    @JvmField
    val frozenConfig: FrozenConfig = FrozenConfig()

    val musicDnsConfig: MusicDNSConfig = MusicDNSConfig()

    private companion object {
        /** The setting watch.backend (as in Cgi) also points the reachability probes at that host. */
        fun backendHost(): String? = System.getProperty("watch.backend")?.let { java.net.URI(it).host }
    }
}
