/*
 * An element with an empty tag adds nothing, so build() gives null. Values flagged for encoding
 * come out as Base64 with a trailing newline, an empty value gives an empty element, and cid
 * follows them.
 */
package com.tencent.qqmusicwatch.network.request

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class XmlBuilderTest {

    @Test
    fun encodedValuesAreBase64AndEmptyTagsAreDropped() {
        val xml = XmlBuilder()
        xml.addElement("", "x", false)
        assertNull(xml.build())
        xml.addElement("name", "ab", true)
        xml.addElement("dir", "", true)
        xml.setCid(5)
        assertEquals("<name>YWI=\n</name><dir></dir><cid>5</cid>", xml.build())
    }
}
