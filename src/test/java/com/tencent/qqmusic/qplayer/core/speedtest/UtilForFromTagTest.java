/*
 * Checks appendFromTag: fromtag is joined with ? to a URL that has no query and with & after an
 * existing query. It is not added at all when the URL already names fromtag.
 */
package com.tencent.qqmusic.qplayer.core.speedtest;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class UtilForFromTagTest {

    @Test
    public void fromTagIsAddedAsFirstOrFurtherQueryParameter() {
        assertEquals("http://cdn/a.m4a?fromtag=66", UtilForFromTag.appendFromTag("http://cdn/a.m4a", 66));
        assertEquals("http://cdn/a.m4a?vkey=1&fromtag=66", UtilForFromTag.appendFromTag("http://cdn/a.m4a?vkey=1", 66));
    }

    @Test
    public void urlThatAlreadyNamesTheKeyIsLeftAsItIs() {
        assertEquals("http://cdn/a.m4a?fromtag=1", UtilForFromTag.appendFromTag("http://cdn/a.m4a?fromtag=1", 66));
    }
}
