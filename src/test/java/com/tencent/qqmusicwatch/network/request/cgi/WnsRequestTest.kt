/*
 * A WnsRequest built from RequestArgs must carry the timeout and priority that were set through
 * the args' chained setters.
 */
package com.tencent.qqmusicwatch.network.request.cgi

import com.tencent.blackkey.backend.frameworks.network.cgi.Cgi
import com.tencent.qqmusicwatch.network.request.RequestArgs
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class WnsRequestTest {

    @Test
    fun theArgsTimeoutAndPriorityReachTheRequest() {
        // The setters return the args themselves, so the chain still yields a RequestArgs. Only
        // timeout and priority are checked, not the first argument.
        val args = RequestArgs(300, Cgi("http://gateway.example/cgi-bin/musicu.fcg"))
            .setTimeout(15000).setPriority(1)
        val request = WnsRequest(args)
        assertEquals(15000, request.timeout)
        assertEquals(1, request.priority)
    }
}
