/*
 * Holds a stream's playback urls together with their eKey; either constructor sets both, and
 * firstUrl reads the first url or null.
 */
package com.tencent.qqmusicsdk.player.playermanager

/**
 * 封装音频流播放 url 列表及其 eKey
 */
class AudioStreamUrlInfo {
    /** 音频流播放 url 列表 */
    var urls: List<String>? = null

    /** 音频流播放 url 的加密 key */
    var eKey: String?

    constructor(url: String?, eKey: String?) {
        // A null or empty url leaves urls null, so firstUrl then returns null.
        if (!url.isNullOrEmpty()) {
            urls = listOf(url)
        }
        this.eKey = eKey
    }

    val firstUrl: String?
        get() {
            // Copying the mutable property into a local lets the null check and the index read use
            // the same list.
            val urls = urls
            return if (!urls.isNullOrEmpty()) {
                urls[0]
            } else null
        }

    override fun toString(): String {
        return "urls = $urls eKey = $eKey"
    }

    constructor(urls: List<String>, eKey: String?) {
        this.urls = urls
        this.eKey = eKey
    }
}
