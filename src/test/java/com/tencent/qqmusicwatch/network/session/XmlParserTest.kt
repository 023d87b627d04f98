/*
 * As with the JSON parser, dotted tag paths are registered through addEntry, then setRawData
 * parses the bytes, and each result is read back through the handle it got.
 */
package com.tencent.qqmusicwatch.network.session

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class XmlParserTest {

    @Test
    fun collectsNestedValuesAndDecodesEntities() {
        val parser = XmlParser()
        val code = parser.addEntry("root.code")
        val songs = parser.addEntry("root.songs.song")
        val missing = parser.addEntry("root.none")
        // &amp; is decoded to &, and the repeated song elements gather into one group in document
        // order; a path that matches nothing gives null.
        parser.setRawData("<root><code>0</code><songs><song>a &amp; b</song><song>c</song></songs></root>".toByteArray())
        assertEquals("0", parser.getEntry(code))
        assertEquals(listOf("a & b", "c"), parser.getNonEmptyGroup(songs).toList())
        assertNull(parser.getEntry(missing))
    }

    @Test
    fun anEntryWithAStarDropsAllEntries() {
        val parser = XmlParser()
        // A single path containing * leaves the parser with no groups at all, so the valid
        // root.code is lost as well.
        parser.addEntries(arrayOf("root.code", "root.bad*1"))
        parser.setRawData("<root><code>0</code></root>".toByteArray())
        assertEquals(0, parser.getGroupCount())
    }
}
