/*
 * Parses JSON bytes with a JsonReader set up with key paths, where a dot separates nested keys.
 * Each path's first value is read by the index at which the path was added. Values come back as
 * strings, numbers included, and escape sequences inside strings are decoded.
 */
package com.tencent.qqmusiccommon.util.parser;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Reads values by key path the way RespCodeParser reads a JSON answer's code. */
public class JsonReaderTest {

    private static JsonReader parse(String json, String... keys) {
        JsonReader reader = new JsonReader();
        reader.addKeys(keys);
        reader.setDataAndParse(json.getBytes());
        return reader;
    }

    @Test
    public void keyPathsFindTheirValues() {
        JsonReader reader = parse("{\"code\": 0, \"data\": {\"msg\": \"ok\"}}", "code", "data.msg");
        assertEquals("0", reader.getFirstValue(0));
        assertEquals("ok", reader.getFirstValue(1));
    }

    @Test
    public void escapedNewlineAndTabAreUnescaped() {
        assertEquals("a\nb\tc", parse("{\"msg\":\"a\\nb\\tc\"}", "msg").getFirstValue(0));
    }
}
