/*
 * Builds small audio files byte by byte and checks the title, artist and album that ID3Parser
 * reads from them. The Ogg cases cover Vorbis comments, a page whose checksum no longer matches,
 * and a Turkish default locale. The other cases cover an ID3v1 tag at the file's end, ID3v2.4
 * frames with synchsafe sizes, a WAV LIST chunk after the data chunk, and a WMA object walk that
 * meets a zero-sized object.
 */
package com.tencent.qqmusic.component.id3parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.tencent.qqmusic.component.id3parser.audioparser.WMAParser;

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

    /**
     * Two hex digits make one byte, and the cast keeps the low 8 bits, so "fe" (254) is stored as
     * -2.
     */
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
        // XOR with 0x20 flips one bit and leaves lengths and layout as they were, so only the page
        // checksum stops matching.
        data[100] ^= 0x20; // inside the comment page's body
        MetaData m = new ID3Parser().parseFile(write("b.ogg", data).getPath());
        assertTrue(m.isEmpty());
    }

    @Test
    public void mp3WithOnlyId3v1TagIsReadFromTheLast128Bytes() throws IOException {
        byte[] data = new byte[1000 + 128];
        byte[] tag = new byte[128];
        put(tag, 0, "TAG");
        // Title, artist and album sit at offsets 3, 33 and 63, 30 bytes each, zero-padded because
        // the array starts zeroed.
        put(tag, 3, "Title One");
        put(tag, 33, "Artist Two");
        put(tag, 63, "Album Three");
        System.arraycopy(tag, 0, data, 1000, 128);
        MetaData m = new ID3Parser().parseFile(write("c.mp3", data).getPath());
        assertEquals("Title One", m.getTitle());
        assertEquals("Artist Two", m.getArtist());
        assertEquals("Album Three", m.getAlbum());
    }

    @Test
    public void oggKeysMatchUnderTurkishLocale() throws IOException {
        Locale saved = Locale.getDefault();
        Locale.setDefault(Locale.forLanguageTag("tr-TR"));
        try {
            MetaData m = new ID3Parser().parseFile(write("t.ogg", hex(OGG)).getPath());
            assertEquals("Night Song", m.getTitle());
        } finally {
            Locale.setDefault(saved);
        }
    }

    @Test
    public void id3v24FrameSizesAreSynchsafeAndAlbumArtistDoesNotReplaceArtist() throws IOException {
        ByteArrayOutputStream frames = new ByteArrayOutputStream();
        // Read as a plain 32-bit integer, 00 00 01 48 would be 328 instead of 200, which points
        // 128 bytes past where TPE1 starts.
        frame(frames, "COMM", new byte[200]); // size 200 is 00 00 01 48 in 2.4
        frame(frames, "TPE1", latin1("Solo"));
        // TPE2 follows TPE1, so if the album-artist value overwrote the artist, the result would
        // be "Group" instead of "Solo".
        frame(frames, "TPE2", latin1("Group"));
        frame(frames, "TIT2", latin1("Tune"));
        frame(frames, "TALB", latin1("Record"));
        frames.write(new byte[20]);
        ByteArrayOutputStream f = new ByteArrayOutputStream();
        f.write("ID3".getBytes(StandardCharsets.ISO_8859_1));
        // Major version 4, revision 0, no flags.
        f.write(new byte[]{4, 0, 0});
        // The tag size counts only the frames and padding: 210 + 15 + 16 + 15 + 17 + 20 = 293
        // bytes.
        f.write(synchsafe(frames.size()));
        f.write(frames.toByteArray());
        f.write(new byte[500]);
        MetaData m = new ID3Parser().parseFile(write("v24.mp3", f.toByteArray()).getPath());
        assertEquals("Tune", m.getTitle());
        assertEquals("Solo", m.getArtist());
        assertEquals("Record", m.getAlbum());
    }

    @Test
    public void wavListAfterDataChunkIsRead() throws IOException {
        ByteArrayOutputStream info = new ByteArrayOutputStream();
        info.write("INFO".getBytes(StandardCharsets.ISO_8859_1));
        chunk(info, "INAM", "Tune".getBytes(StandardCharsets.ISO_8859_1));
        chunk(info, "IART", "Band".getBytes(StandardCharsets.ISO_8859_1));
        ByteArrayOutputStream f = new ByteArrayOutputStream();
        f.write("RIFF".getBytes(StandardCharsets.ISO_8859_1));
        f.write(le(0, 4));
        f.write("WAVE".getBytes(StandardCharsets.ISO_8859_1));
        chunk(f, "fmt ", new byte[16]);
        // The LIST chunk comes after the audio data, so the parser has to read past the data chunk
        // to find the names.
        chunk(f, "data", new byte[40]);
        chunk(f, "LIST", info.toByteArray());
        MetaData m = new ID3Parser().parseFile(write("w.wav", f.toByteArray()).getPath());
        assertEquals("Tune", m.getTitle());
        assertEquals("Band", m.getArtist());
    }

    /**
     * A zero-sized object moves the walk forward by nothing, so the timeout turns a walk that
     * never ends into a failure.
     */
    @Test(timeout = 10000)
    public void wmaObjectOfSizeZeroEndsTheWalk() throws IOException {
        ByteArrayOutputStream objects = new ByteArrayOutputStream();
        objects.write(guid(WMAParser.CONTENT_DESCRIPTION_GUID));
        // Object size 38 is 24 bytes of GUID and size field, 10 bytes of length fields and 4 bytes
        // of text.
        objects.write(le(24 + 10 + 4, 8));
        // Five 16-bit little-endian lengths come first: title 2, author 2, then three zeros. "A"
        // and "B" follow in UTF-16LE.
        objects.write(new byte[]{2, 0, 2, 0, 0, 0, 0, 0, 0, 0, 'A', 0, 'B', 0});
        objects.write(new byte[24]); // GUID and size all zero
        ByteArrayOutputStream f = new ByteArrayOutputStream();
        f.write(guid(WMAParser.HEADER_GUID));
        // The header's size is its own 30 bytes (16 for the GUID, 8 for the size, 6 more) plus all
        // the objects.
        f.write(le(30 + objects.size(), 8));
        f.write(new byte[6]);
        f.write(objects.toByteArray());
        MetaData m = new ID3Parser().parseFile(write("z.wma", f.toByteArray()).getPath());
        assertEquals("A", m.getTitle());
        assertEquals("B", m.getArtist());
    }

    private static byte[] latin1(String s) {
        // The leading zero byte is the ID3v2 text-encoding marker for ISO-8859-1.
        return ("\0" + s).getBytes(StandardCharsets.ISO_8859_1);
    }

    /**
     * Each byte holds seven bits with the top bit clear; 200 gives 00 00 01 48.
     */
    private static byte[] synchsafe(int n) {
        return new byte[]{(byte) (n >> 21 & 0x7F), (byte) (n >> 14 & 0x7F), (byte) (n >> 7 & 0x7F), (byte) (n & 0x7F)};
    }

    private static void frame(ByteArrayOutputStream out, String id, byte[] body) throws IOException {
        out.write(id.getBytes(StandardCharsets.ISO_8859_1));
        out.write(synchsafe(body.length));
        out.write(new byte[2]);
        out.write(body);
    }

    private static byte[] le(int n, int width) {
        byte[] b = new byte[width];
        // Only the int's 4 bytes are written, little-endian; wider fields keep zero upper bytes.
        for (int i = 0; i < 4 && i < width; i++) {
            b[i] = (byte) (n >> (8 * i));
        }
        return b;
    }

    private static void chunk(ByteArrayOutputStream out, String id, byte[] body) throws IOException {
        out.write(id.getBytes(StandardCharsets.ISO_8859_1));
        out.write(le(body.length, 4));
        out.write(body);
    }

    private static byte[] guid(int[] g) {
        byte[] b = new byte[g.length];
        for (int i = 0; i < g.length; i++) {
            b[i] = (byte) g[i];
        }
        return b;
    }

    private static void put(byte[] dst, int at, String s) {
        byte[] b = s.getBytes(StandardCharsets.ISO_8859_1);
        System.arraycopy(b, 0, dst, at, b.length);
    }
}
