package com.tencent.qqmusic.component.id3parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ID3ParserTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    // Two Ogg pages (CRCs made outside this code): Vorbis identification header, then the comment
    // header ("title=Night Song", "ARTIST=The Band", "Album=First") and a setup header.
    private static final String OGG = "4f67675300020000000000000000341200000000000078fe509b011e01766f72626973000000000244ac"
            + "00000000000000f4010000000000b8014f676753000000000000000000003412000001000000f7f5b1c502511103766f726269"
            + "730b000000746573742076656e646f7203000000100000007469746c653d4e6967687420536f6e670f0000004152544953543d"
            + "5468652042616e640b000000416c62756d3d46697273740105766f7262697300000000000000000000";

    private File write(String name, byte[] data) throws IOException {
        File f = tmp.newFile(name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(data);
        }
        return f;
    }

    private static byte[] hex(String s) {
        byte[] b = new byte[s.length() / 2];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        }
        return b;
    }

    @Test
    public void oggVorbisCommentsGiveTitleArtistAlbum() throws IOException {
        MetaData m = new ID3Parser().parseFile(write("a.ogg", hex(OGG)).getPath());
        assertEquals("Night Song", m.getTitle());
        assertEquals("The Band", m.getArtist());
        assertEquals("First", m.getAlbum());
    }

    @Test
    public void oggPageWithBadChecksumGivesNoTags() throws IOException {
        byte[] data = hex(OGG);
        data[100] ^= 0x20; // inside the comment page's body
        MetaData m = new ID3Parser().parseFile(write("b.ogg", data).getPath());
        assertTrue(m.isEmpty());
    }

    @Test
    public void mp3WithOnlyId3v1TagIsReadFromTheLast128Bytes() throws IOException {
        byte[] data = new byte[1000 + 128];
        byte[] tag = new byte[128];
        put(tag, 0, "TAG");
        put(tag, 3, "Title One");
        put(tag, 33, "Artist Two");
        put(tag, 63, "Album Three");
        System.arraycopy(tag, 0, data, 1000, 128);
        MetaData m = new ID3Parser().parseFile(write("c.mp3", data).getPath());
        assertEquals("Title One", m.getTitle());
        assertEquals("Artist Two", m.getArtist());
        assertEquals("Album Three", m.getAlbum());
    }

    private static void put(byte[] dst, int at, String s) {
        byte[] b = s.getBytes(StandardCharsets.ISO_8859_1);
        System.arraycopy(b, 0, dst, at, b.length);
    }
}
