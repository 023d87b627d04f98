package com.tencent.qqmusiccommon.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ReplaceTest {

    /** XmlReader unescapes entities this way; "&&amp;" starts with a stray '&' before the entity. */
    @Test
    public void occurrenceRightAfterItsFirstByteIsReplaced() {
        byte[] out = Replace.replaceInString("a &&amp; b", new String[] {"&amp;"}, new String[] {"&"});
        assertEquals("a && b", new String(out));
    }
}
