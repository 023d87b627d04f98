/*
 * The pattern begins right after a repeated first byte: in "xaab" the "ab" at index 2 must still
 * match and become "-", giving "xa-".
 */
package com.tencent.qqmusicwatch.network.request

import org.junit.Assert.assertEquals
import org.junit.Test

class BytePatternReplacerTest {

    @Test
    fun aMatchRightAfterARepeatedLeadingByteIsReplaced() {
        val out = BytePatternReplacer.replace("xaab".toByteArray(), arrayOf("ab"), arrayOf("-"))
        assertEquals("xa-", String(out))
    }
}
