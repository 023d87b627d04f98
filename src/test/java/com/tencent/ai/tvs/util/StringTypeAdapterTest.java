package com.tencent.ai.tvs.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StringTypeAdapterTest {

    @Test
    public void readsAnObjectPayloadAsItsJsonText() throws Exception {
        // A directive payload arrives as a JSON object and is kept as raw text for later parsing.
        assertEquals("{\"token\":\"t1\",\"n\":2}", new StringTypeAdapter().fromJson("{\"token\":\"t1\",\"n\":2}"));
    }
}
