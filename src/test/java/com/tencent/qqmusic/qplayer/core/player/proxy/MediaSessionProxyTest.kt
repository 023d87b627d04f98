/*
 * Puts a recording listener into MediaSessionProxy's private proxyListener field by reflection. It
 * then checks that register calls enableTvMode on that listener and never calls release.
 */
package com.tencent.qqmusic.qplayer.core.player.proxy

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MediaSessionProxyTest {

    /** Registering with a proxy listener loaded leaves that listener in place instead of releasing it. */
    @Test
    fun registerDoesNotReleaseTheProxy() {
        val calls = mutableListOf<String>()
        val proxy = MediaSessionProxy()
        MediaSessionProxy::class.java.getDeclaredField("proxyListener").apply { isAccessible = true }
            .set(proxy, object : IBaseMediaProxyListener {
                override fun enableTvMode() { calls += "enableTvMode" }
                override fun release() { calls += "release" }
            })
        proxy.register()
        // A release entry here would mean register let go of the listener it had loaded.
        assertEquals(listOf("enableTvMode"), calls)
    }
}
