package com.tencent.wns.service

import android.app.Application
import com.tencent.base.Global
import com.tencent.qqmusicwatch.testing.Backend
import com.tencent.wns.client.inte.HttpResult
import com.tencent.wns.client.inte.WnsServiceHolder
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The WNS channel: the client binds WnsMain, whose session signs in at the access stand-in and carries an HTTP request to the backend. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class WnsChannelBackendTest {
    @After
    fun tearDown() = Backend.stop()

    @Test
    fun requestCarriedByTheChannelGetsTheBackendsAnswer() {
        Backend.start(wns = true)
        System.setProperty("robolectric.bindRealServices", "true")
        Global.init(RuntimeEnvironment.getApplication())
        val wns = WnsServiceHolder.getService()
        wns.sendMessageWithTimeout(201915, "2.0", "watch", false, 1)
        wns.connect()
        val path = "/cgi-bin/fcg_music_custom_search.fcg?w=&num=3"
        var result: HttpResult? = null
        wns.openConnection(0, "http://search.example$path").addCallback { result = it }
        Backend.until(60_000) { result != null }

        assertEquals(0, result!!.statusCode)
        assertEquals(200, result!!.timeout)
        assertEquals(Backend.get(path).second, String(result!!.body, Charsets.UTF_8))
    }
}
