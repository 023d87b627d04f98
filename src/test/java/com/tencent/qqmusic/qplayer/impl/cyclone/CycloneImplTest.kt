/*
 * Runs CycloneImpl.parseAuto against a local echo server whose reply is the request method, the
 * raw query and the body, separated by spaces. The server answers 500 when the query is fail=1.
 * One test checks which method parseAuto picks; the other checks that an HTTP error turns into a
 * NetworkException.
 */
package com.tencent.qqmusic.qplayer.impl.cyclone

import com.sun.net.httpserver.HttpServer
import com.tencent.qqmusic.openapisdk.core.network.NetworkException
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.net.InetSocketAddress

@RunWith(RobolectricTestRunner::class)
class CycloneImplTest {
    private lateinit var server: HttpServer
    private lateinit var base: String

    @Before
    fun start() {
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/echo") { ex ->
            val body = ex.requestBody.readBytes().toString(Charsets.UTF_8)
            val reply = "${ex.requestMethod} ${ex.requestURI.rawQuery ?: ""} $body".toByteArray()
            // Any other query, or no query at all, gets 200.
            ex.sendResponseHeaders(if (ex.requestURI.rawQuery == "fail=1") 500 else 200, reply.size.toLong())
            ex.responseBody.use { it.write(reply) }
        }
        server.start()
        base = "http://127.0.0.1:${server.address.port}/echo"
    }

    @After
    fun stop() = server.stop(0)

    @Test
    fun parseAutoGetsWithoutBodyAndPostsWithOne() {
        val api = CycloneImpl()
        // No body gives a GET; the empty body leaves the trailing space in "GET a=1 ".
        assertEquals("GET a=1 ", api.parseAuto("$base?a=1", null, "from"))
        // A body gives a POST; with no query, the reply has two spaces between the method and the
        // body.
        assertEquals("POST  {\"k\":1}", api.parseAuto(base, "{\"k\":1}", "from"))
    }

    @Test
    fun httpErrorBecomesNetworkExceptionWithStatus() {
        try {
            CycloneImpl().parseAuto("$base?fail=1", null, "from")
            fail("no exception")
        } catch (e: NetworkException) {
            // The exception's errCode carries the HTTP status that the server sent.
            assertEquals(500, e.errCode)
        }
    }
}
