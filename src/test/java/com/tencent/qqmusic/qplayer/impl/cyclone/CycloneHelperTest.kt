/*
 * Sets CycloneHelper's private static timeoutConfig by reflection and calls its private
 * buildRequestArgs the same way. It checks that the request arguments take their timeouts from
 * that config, multiplied by 1000.
 */
package com.tencent.qqmusic.qplayer.impl.cyclone

import com.lordaren.cyclone.Cyclone
import com.lordaren.cyclone.builder.IDeviceInfo
import com.tencent.qqmusic.openapisdk.core.network.NetworkParamsBuilder
import com.tencent.qqmusic.openapisdk.core.network.NetworkTimeoutConfig
import com.tencent.qqmusicplayerprocess.network.RequestArgs
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.lang.reflect.Proxy

@RunWith(RobolectricTestRunner::class)
class CycloneHelperTest {
    @Test
    fun requestTakesReadTimeoutFromConfig() {
        // Every method of this device info proxy returns an empty string, so Cyclone.config has a
        // deviceInfo before any request is built.
        Cyclone.config.deviceInfo = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(IDeviceInfo::class.java)) { _, _, _ -> "" } as IDeviceInfo
        val field = CycloneHelper::class.java.getDeclaredField("timeoutConfig").apply { isAccessible = true }
        field.set(null, NetworkTimeoutConfig(readTimeout = 30, writeTimeout = 10, connectTimeout = 5, callTimeout = 40))
        try {
            val build = CycloneHelper::class.java.getDeclaredMethod("buildRequestArgs", String::class.java,
                NetworkParamsBuilder::class.java).apply { isAccessible = true }
            // Invoked on the CycloneHelper object with a null params builder; connectTimeout 5
            // becomes 5000 and readTimeout 30 becomes 30000.
            val args = build.invoke(CycloneHelper, "https://example.com/a", null) as RequestArgs
            assertEquals(5000, args.connectTimeout)
            assertEquals(30000, args.readTimeout)
        } finally {
            // Cleared in finally so the static config set above does not carry into other tests.
            field.set(null, null)
        }
    }
}
