/*
 * Verifies the action_type that ReportApiImpl attaches when it forwards exposure and click
 * reports. A proxy ReportApi puts the map passed to each reportEvent call into a blocking queue.
 * The proxy is registered with Global next to the implementation, so the implementation's outgoing
 * events reach it.
 */
package com.tencent.qqmusic.qplayer.report

import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.business_common.report.ReportModuleApi
import com.tencent.qqmusic.openapisdk.core.report.ReportApi
import com.tencent.qqmusic.openapisdk.core.report.ReportDataBean
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.lang.reflect.Proxy
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/** An exposure goes out as action_type 2 and a click as 1. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ReportApiImplTest {

    @Test
    fun exposureAndClickCarryTheirActionTypes() {
        val sent = LinkedBlockingQueue<Map<*, *>>()
        val recorder = Proxy.newProxyInstance(ReportApi::class.java.classLoader, arrayOf(ReportApi::class.java)) { _, m, args ->
            if (m.name == "reportEvent") sent.put(args[0] as Map<*, *>)
            null
        } as ReportApi
        val impl = ReportApiImpl()
        Global.registerReportModuleApi(ReportModuleApi(recorder, impl))

        impl.reportExposureEvent(ReportDataBean(7L, "mid", 1L))
        // The value is compared as the string "2", not a number. poll waits up to ten seconds in
        // case the event is delivered on another thread, and a timeout yields null, which fails
        // the assertion instead of hanging.
        assertEquals("2", sent.poll(10, TimeUnit.SECONDS)?.get("action_type"))
        impl.reportClickEvent(ReportDataBean(7L, "mid", 1L))
        assertEquals("1", sent.poll(10, TimeUnit.SECONDS)?.get("action_type"))
    }
}
