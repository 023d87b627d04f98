package com.tencent.qqmusic.innovation.common.util;

import static org.junit.Assert.assertEquals;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CacheDiskUtilsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** "Aa" and "BB" share hashCode and length; each key still reads back its own value. */
    @Test
    public void keysWithEqualHashKeepTheirOwnValues() throws Exception {
        CacheDiskUtils cache = CacheDiskUtils.getInstance(tmp.newFolder("cache"), 1 << 20, 10);
        cache.put("Aa", "first");
        cache.put("BB", "second");
        assertEquals("first", cache.getString("Aa"));
        assertEquals("second", cache.getString("BB"));
    }
}
