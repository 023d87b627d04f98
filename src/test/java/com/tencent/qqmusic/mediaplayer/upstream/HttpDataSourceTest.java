/*
 * HttpDataSource is built with a constructor reference as its connection factory. Every connection
 * it opens is therefore a SlowConnection over the 20 ASCII bytes of FILE, and that connection also
 * reports this length as its size.
 */
package com.tencent.qqmusic.mediaplayer.upstream;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.net.Uri;

import com.tencent.qqmusic.mediaplayer.network.IMediaHTTPConnection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URL;
import java.util.Map;

/** readAt fills the asked range in pieces, however few bytes each network read gives. */
@RunWith(RobolectricTestRunner.class)
public class HttpDataSourceTest {

    private static final byte[] FILE = "0123456789abcdefghij".getBytes();

    /** A connection that gives at most 3 bytes a read. */
    private static class SlowConnection implements IMediaHTTPConnection {
        public boolean connect(URL url, Map<String, String> headers) { return true; }
        public void disconnect() { }
        public long getSize() { return FILE.length; }
        public int readAt(long position, byte[] buffer, int offset, int size) {
            if (position >= FILE.length) return -1;
            // Takes the smallest of 3, the asked size and what remains. At position 18 with size
            // 8, that gives 2.
            int n = (int) Math.min(Math.min(3, size), FILE.length - position);
            System.arraycopy(FILE, (int) position, buffer, offset, n);
            return n;
        }
    }

    @Test
    public void readsWholeRangeIntoBufferOffset() throws Exception {
        HttpDataSource source = new HttpDataSource(Uri.parse("http://localhost/a.mp3"), null, SlowConnection::new);
        source.open();
        byte[] buffer = new byte[12];
        // The eight bytes from position 5, "56789abc", arrive as reads of 3, 3 and 2. They must
        // land at buffer[4..11] and leave buffer[0..3] zero.
        assertEquals(8, source.readAt(5, buffer, 4, 8));
        byte[] expected = new byte[12];
        System.arraycopy("56789abc".getBytes(), 0, expected, 4, 8);
        assertArrayEquals(expected, buffer);
    }

    @Test
    public void endOfFileBeforeRangeIsFullReturnsMinusOne() throws Exception {
        HttpDataSource source = new HttpDataSource(Uri.parse("http://localhost/a.mp3"), null, SlowConnection::new);
        source.open();
        // Positions 18 and 19 yield two bytes, then the read at 20 gets -1. The whole call must
        // report -1, not the partial count of 2.
        assertEquals(-1, source.readAt(18, new byte[8], 0, 8));
    }
}
