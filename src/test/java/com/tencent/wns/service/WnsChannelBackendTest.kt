package com.tencent.wns.service

import android.app.Application
import com.tencent.base.Global
import com.tencent.qqmusicwatch.network.errorcodes.QQMusicCgi
import com.tencent.qqmusicwatch.network.request.MusicRequest
import com.tencent.qqmusicwatch.testing.Backend
import com.tencent.wns.client.inte.HttpResult
import com.tencent.wns.client.inte.WnsServiceHolder
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.net.HttpURLConnection
import java.net.URL

/** The WNS channel: the client binds WnsMain, whose session signs in at the access stand-in and carries HTTP requests to the backend (a legacy chart too). */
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

        // A legacy chart request (the XML the chart screen builds) at its Cgi's WNS address, as WnsRequestExecutor
        // sends it, gets the backend's legacy answer, byte for byte the one over HTTP.
        val xml = MusicRequest("283").apply { addItemId(26) }.build().toByteArray()
        val legacy = wns.openConnection(1, QQMusicCgi.CGI_RANK_URL.wnsUrl)
        legacy.setHeader("Content-Type", "application/x-www-form-urlencoded")
        legacy.getOutputStream().use { it.write(xml) }
        result = null
        legacy.addCallback { result = it }
        Backend.until(60_000) { result != null }
        val http = URL(Backend.base + "/fcgi-bin/fcg_mv_rank").openConnection() as HttpURLConnection
        http.doOutput = true
        http.outputStream.use { it.write(xml) }
        assertEquals(200, result!!.timeout)
        assertArrayEquals(http.inputStream.readBytes(), result!!.body)
    }
}
