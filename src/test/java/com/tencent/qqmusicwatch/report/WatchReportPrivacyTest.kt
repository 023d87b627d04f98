/*
 * Checks that WatchReport holds back a report made before privacy acceptance, and that flushing
 * ReportCache after acceptance sends it exactly once. Both SDK report interfaces are replaced with
 * recording proxies that share one list, so the assertions count what actually went out.
 */
package com.tencent.qqmusicwatch.report

import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.business_common.report.ReportApiInner
import com.tencent.qqmusic.openapisdk.business_common.report.ReportModuleApi
import com.tencent.qqmusic.openapisdk.core.report.ReportApi
import com.tencent.qqmusicwatch.privacy.PrivacyPolicyHelper
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.lang.reflect.Proxy

/** A report made before the privacy policy is accepted is held back, and sent once when the cache is flushed after acceptance. */
@RunWith(RobolectricTestRunner::class)
class WatchReportPrivacyTest {
    /**
     * Builds a dynamic proxy for the interface that appends the first argument of each reportEvent
     * call to sent and returns null for every call.
     */
    @Suppress("UNCHECKED_CAST")
    private fun <T> recorder(type: Class<T>, sent: MutableList<Map<String, String>>): T =
        type.cast(Proxy.newProxyInstance(type.classLoader, arrayOf(type)) { _, m, args ->
            if (m.name == "reportEvent") sent += args[0] as Map<String, String>
            null
        })

    @Test
    fun heldUntilPrivacyIsAcceptedThenSentOnce() {
        val sent = mutableListOf<Map<String, String>>()
        // Both APIs record into the same list, so a report sent through either path is counted.
        Global.registerReportModuleApi(ReportModuleApi(recorder(ReportApi::class.java, sent), recorder(ReportApiInner::class.java, sent)))
        PrivacyPolicyHelper.privacyAccepted = false

        WatchReport("1000101").withInt1(3).withStr10("6.0").report()
        assertEquals(0, sent.size)

        PrivacyPolicyHelper.privacyAccepted = true
        // Flushing twice checks that the held report leaves the cache after the first send and is
        // not sent again.
        ReportCache.flush()
        ReportCache.flush()
        assertEquals(1, sent.size)
        assertEquals("1000101", sent[0]["key"])
        assertEquals("3", sent[0]["int1"])
        assertEquals("6.0", sent[0]["str10"])
    }
}
