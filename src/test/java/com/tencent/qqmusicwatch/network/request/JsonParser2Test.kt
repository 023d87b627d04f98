/*
 * Paths are registered with addEntry before setRawData parses the bytes. The handles it returns
 * then read a single value with getEntry, or every value of an array with getNonEmptyGroup.
 */
package com.tencent.qqmusicwatch.network.request

import org.junit.Assert.assertEquals
import org.junit.Test

class JsonParser2Test {

    @Test
    fun readsEveryObjectOfANestedArrayAndTheKeysAfterIt() {
        val parser = JsonParser2()
        val ids = parser.addEntry("data.list.id")
        val code = parser.addEntry("code")
        parser.setRawData("""{"data": {"list": [{"id": 1}, {"id": 2}]}, "code": 0}""".toByteArray())
        assertEquals(listOf("1", "2"), parser.getNonEmptyGroup(ids).toList())
        assertEquals("0", parser.getEntry(code))
    }

    @Test
    fun stringsKeepTheirCommasAndEscapes() {
        val parser = JsonParser2()
        val tags = parser.addEntry("tags")
        val name = parser.addEntry("name")
        // Commas and a closing brace inside quoted strings must neither split values nor end the
        // object, and the escaped \n is expected back as a real newline.
        parser.setRawData("""{"tags":["a,b","c"],"name": "x, y\n}"}""".toByteArray())
        assertEquals(listOf("a,b", "c"), parser.getNonEmptyGroup(tags).toList())
        assertEquals("x, y\n}", parser.getEntry(name))
    }
}
