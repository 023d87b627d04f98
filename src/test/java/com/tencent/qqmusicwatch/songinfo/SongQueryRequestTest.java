/*
 * Checks that SongQueryRequest keeps keys of a supported type as the same objects. A key of
 * another type is replaced by a new key with type 21 that keeps its id and modify stamp.
 */
package com.tencent.qqmusicwatch.songinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.Arrays;
import org.junit.Test;

public class SongQueryRequestTest {

    @Test
    public void supportedKeysStayAndOthersAreRecordedWithTheInternalType() {
        SongKey supported = new SongKey(1L, 2);
        // A type 5 key with modify stamp 42 is expected to be replaced, not kept.
        SongKey external = new SongKey(7L, 5, 42L);
        SongQueryRequest request = new SongQueryRequest(Arrays.asList(supported, external), true);

        assertSame(supported, request.getSongs().get(0));
        SongKey recorded = request.getSongs().get(1);
        assertEquals(7L, recorded.getId());
        assertEquals(21, recorded.getType());
        assertEquals(42L, recorded.getMModifyStamp());
    }
}
