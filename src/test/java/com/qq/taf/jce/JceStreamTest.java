/*
 * Tests the tagged binary encoding. It covers how JceOutputStream writes heads and picks the
 * narrowest number and string forms, and how JceInputStream reads structs back, skipping tags a
 * reader does not ask for and keeping defaults for absent optional ones. It also covers how
 * UniAttribute rebuilds named values. Big and Small are test structs whose writeTo and readFrom
 * pair each field with a tag number; Small reads one tag that its writeTo never writes.
 */
package com.qq.taf.jce;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.qq.jce.wup.UniAttribute;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class JceStreamTest {

    /** Writes tags 0..5 and 20; Small below reads only some of them. */
    public static final class Big extends JceStruct {
        /**
         * Sample values passed to the struct, map and list reads in readFrom. The static block
         * gives the map and the list one entry each, so each holds an element of the expected
         * types.
         */
        static Small cacheInner = new Small();
        static Map<String, Integer> cacheMap = new HashMap<String, Integer>();
        static List<String> cacheList = new ArrayList<String>();

        static {
            cacheMap.put("", 0);
            cacheList.add("");
        }

        public long id;
        public String name = "";
        public byte[] blob;
        public Map<String, Integer> map;
        public List<String> list;
        public Small inner;
        public double far;

        @Override
        public void writeTo(JceOutputStream os) {
            os.write(id, 0);
            os.write(name, 1);
            os.write(blob, 2);
            os.write(map, 3);
            os.write(list, 4);
            os.write(inner, 5);
            os.write(far, 20);
        }

        @Override
        public void readFrom(JceInputStream is) {
            // id and name are read as required, so a stream without their tags throws. The other
            // fields are optional and fall back to the value passed in.
            id = is.read(id, 0, true);
            name = is.readString(1, true);
            blob = is.read(new byte[0], 2, false);
            map = is.readMap(cacheMap, 3, false);
            list = is.readArray(cacheList, 4, false);
            // The result comes back untyped, so it is cast to Small.
            inner = (Small) is.read(cacheInner, 5, false);
            far = is.read(far, 20, false);
        }
    }

    public static final class Small extends JceStruct {
        public int a = -1;
        public String b = "default";

        @Override
        public void writeTo(JceOutputStream os) {
            os.write(a, 0);
            os.write(b, 1);
        }

        @Override
        public void readFrom(JceInputStream is) {
            a = is.read(a, 0, true);
            // b is read from tag 6 although writeTo puts it at tag 1. A stream made by writeTo
            // therefore leaves b at its default, which structRoundTripSkipsUnknownTags checks.
            b = is.read(b, 6, false);
        }
    }

    /**
     * Turns ints into bytes so that values above 127 can be written as plain numbers.
     */
    private static byte[] bytes(int... v) {
        byte[] out = new byte[v.length];
        for (int i = 0; i < v.length; i++) out[i] = (byte) v[i];
        return out;
    }

    @Test
    public void headAndNumberRules() {
        JceOutputStream os = new JceOutputStream();
        os.write(0, 1);          // zero: head only, ZERO_TAG
        os.write(5, 3);          // fits a byte
        os.write(300, 2);        // short
        os.write(40000L, 4);     // long in int range goes as INT
        os.write(7, 20);         // tag >= 15 takes a second byte
        assertArrayEquals(bytes(0x1C, 0x30, 5, 0x21, 0x01, 0x2C, 0x42, 0, 0, 0x9C, 0x40, 0xF0, 20, 7),
                os.toByteArray());
        // A tag beyond what the head's second byte can hold is refused with JceEncodeException.
        try {
            os.write(1, 256);
            fail("tag 256 must not be written");
        } catch (JceEncodeException expected) {
        }
    }

    @Test
    public void stringLengthPicksString1OrString4() {
        JceOutputStream os = new JceOutputStream();
        // 256 characters is one more than a one-byte length can express, so the string goes out as
        // STRING4, with a four-byte big-endian length right after the head.
        char[] c = new char[256];
        Arrays.fill(c, 'x');
        os.write(new String(c), 0);
        byte[] out = os.toByteArray();
        assertEquals(JceStruct.STRING4, out[0]);
        assertEquals(256, java.nio.ByteBuffer.wrap(out, 1, 4).getInt());
        assertEquals(new String(c), new JceInputStream(out).readString(0, true));
    }

    @Test
    public void structRoundTripSkipsUnknownTags() {
        Big big = new Big();
        // The id is beyond int range, so it cannot be narrowed the way 40000L was.
        big.id = 1L << 40;
        big.name = "歌曲";
        big.blob = bytes(1, 2, 3);
        big.map = new HashMap<String, Integer>();
        big.map.put("k", 70000);
        big.list = Arrays.asList("x", "y");
        big.inner = new Small();
        big.inner.a = 9;
        big.far = 2.5;
        byte[] data = big.toByteArray();

        Big back = new Big();
        back.readFrom(new JceInputStream(data));
        assertEquals(big.id, back.id);
        assertEquals("歌曲", back.name);
        assertArrayEquals(big.blob, back.blob);
        assertEquals(big.map, back.map);
        assertEquals(big.list, back.list);
        assertEquals(9, back.inner.a);
        assertEquals("default", back.inner.b);   // tag 6 absent in the nested struct: default kept
        assertEquals(2.5, back.far, 0);

        // A reader that knows only tags 0 and 6 skips the map, list, bytes and struct between them.
        JceOutputStream os = new JceOutputStream();
        // Small reads only tags 0 and 6; the writes at tags 1 to 4 are there to be skipped.
        os.write(4, 0);
        os.write(big.map, 1);
        os.write(big.list, 2);
        os.write(big.blob, 3);
        os.write(big.inner, 4);
        os.write("six", 6);
        Small s = new Small();
        s.readFrom(new JceInputStream(os.toByteArray()));
        assertEquals(4, s.a);
        assertEquals("six", s.b);
    }

    @Test
    public void requiredFieldMissingThrowsOptionalKeepsDefault() {
        JceInputStream is = new JceInputStream(bytes(0x20, 5));   // only tag 2
        // Optional tag 1 is absent, so the default 7 that was passed in comes back; an absent
        // optional string comes back as null.
        assertEquals(7, is.read(7, 1, false));
        assertNull(is.readString(3, false));
        try {
            new JceInputStream(bytes(0x20, 5)).read(0, 1, true);
            fail("missing required tag");
        } catch (JceDecodeException expected) {
        }
        try {
            new JceInputStream(bytes(0x06, 1, 'a')).read(0, 0, true);   // a string read as int
            fail("type mismatch");
        } catch (JceDecodeException expected) {
        }
    }

    @Test
    public void uniAttributeRebuildsValuesByTypeName() {
        // The writer and the reader are given the same encoding name.
        UniAttribute w = new UniAttribute();
        w.setEncodeName("UTF-8");
        Small s = new Small();
        s.a = 40000;
        w.put("s", s);
        w.put("n", 3);
        w.put("raw", bytes(4, 5));
        UniAttribute r = new UniAttribute();
        r.setEncodeName("UTF-8");
        // encode and decode carry three named values of different kinds across: a struct, an int
        // and a byte array.
        r.decode(w.encode());
        assertEquals(3, r.size());
        // get rebuilds each value by its stored type, so the struct returns as Small with its int
        // intact; a name that was never put gives null.
        assertEquals(40000, ((Small) r.get("s", true, null)).a);
        assertEquals(Integer.valueOf(3), r.get("n", true, null));
        assertArrayEquals(bytes(4, 5), (byte[]) r.get("raw", true, null));
        assertNull(r.get("absent", true, null));
    }
}
