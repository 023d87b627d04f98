/*
 * When bodyText is null, CgiRequest.getBody() is expected to fall back to bodyBytes and return
 * those bytes unchanged, here "abc".
 */
package com.tencent.qqmusicwatch.network.request.cgi

import com.tencent.blackkey.apn.NetworkObserver
import com.tencent.blackkey.backend.frameworks.network.cgi.Cgi
import com.tencent.qqmusicwatch.network.request.RequestArgs
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class CgiRequestTest {

    @Test
    fun aByteBodyWithNoTextBodyIsSent() {
        NetworkObserver.register(RuntimeEnvironment.getApplication())
        val args = RequestArgs(Cgi("http://gateway.example/cgi-bin/musicu.fcg"))
        args.bodyText = null
        args.bodyBytes = "abc".toByteArray()
        assertEquals("abc", String(CgiRequest(args, false).getBody()))
    }
}
