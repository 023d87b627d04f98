/*
 * Creates one shared BesQPlaySdk lazily, on the first read of sdk, and returns that same instance
 * afterwards.
 */
package com.tencent.qqmusic.mediaplayer.qplay

import com.bes.wifi.audio.api.BesQPlaySdk

object QPlaySDKHelper {
    private val sdkLazy = lazy { BesQPlaySdk() }
    val sdk: BesQPlaySdk
        get() = sdkLazy.value
}
