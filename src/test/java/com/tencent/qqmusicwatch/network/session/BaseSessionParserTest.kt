/*
 * BaseSessionParser's converters are lenient: on missing or malformed input they return a fallback
 * or an empty string instead of throwing.
 */
package com.tencent.qqmusicwatch.network.session

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BaseSessionParserTest {

    @Test
    fun decodesBase64FieldsAndGivesEmptyForMissingOrBrokenOnes() {
        // Song and folder names arrive Base64-encoded, as XmlBuilder writes them.
        assertEquals("周杰伦 ab", BaseSessionParser.decodeString("5ZGo5p2w5LymIGFi\n"))
        // Both null and text that is not valid Base64 decode to the empty string.
        assertEquals("", BaseSessionParser.decodeString(null))
        assertEquals("", BaseSessionParser.decodeString("%%%"))
    }

    @Test
    fun numbersFallBackAndOnlyOneIsTrue() {
        assertEquals(5, BaseSessionParser.parseInt("x", 5))
        assertEquals(12, BaseSessionParser.parseInt("12", 5))
        // An empty string gives 0L here, not the fallback 7L.
        assertEquals(0L, BaseSessionParser.parseLong("", 7L))
        // Only "1" counts as true; "2" gives false even when the fallback is true.
        assertTrue(BaseSessionParser.parseBoolean("1", false))
        assertFalse(BaseSessionParser.parseBoolean("2", true))
    }
}
