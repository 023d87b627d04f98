/*
 * The top-level code and ts of a byte body become the bundle's status and timestamp. Every other
 * object member becomes an entry keyed by its name, holding its own code and, when present, its
 * data. A body that is null, empty or not a JSON object gives null.
 */
package com.tencent.qqmusicwatch.network.request.module.response

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ModuleResponseParserTest {

    @Test
    fun readsTopCodeAndOneEntryPerModuleItem() {
        val body = """{"code":0,"ts":1700,"req_0":{"code":0,"data":{"songs":[1,2]}},"req_1":{"code":-5}}"""
        val bundle = ModuleResponseParser.parse(body.toByteArray())!!
        assertEquals(0, bundle.status)
        assertEquals(1700L, bundle.timestamp)
        assertEquals(2, bundle.entries.size)
        assertEquals(0, bundle.entries["req_0"]!!.errorCode)
        assertEquals(2, bundle.entries["req_0"]!!.payload!!.getAsJsonArray("songs").size())
        assertEquals(-5, bundle.entries["req_1"]!!.errorCode)
        // req_1 has no data member, so its payload is null rather than an empty object.
        assertNull(bundle.entries["req_1"]!!.payload)
    }

    @Test
    fun emptyOrNonObjectBodyGivesNull() {
        assertNull(ModuleResponseParser.parse(null))
        assertNull(ModuleResponseParser.parse(ByteArray(0)))
        assertNull(ModuleResponseParser.parse("[1,2]".toByteArray()))
    }
}
