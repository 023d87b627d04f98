/*
 * A FileInputStream whose every read passes the bytes it gets from the file through
 * PayProcessor.transformByteData before returning them, so callers such as BufferedInputStream and
 * BitmapFactory only ever see transformed bytes.
 */
package com.tencent.qqmusic.openapisdk.playerui.fxeffect.frameplayer;

import com.tencent.qqmusic.qplayer.core.player.proxy.PayProcessor;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class DecryptFileInputStream extends FileInputStream {

    /**
     * One-byte scratch array shared by read(); the synchronized modifier keeps two single-byte
     * reads from overwriting it at once.
     */
    public byte[] buffer = new byte[1];

    public DecryptFileInputStream(String name) throws FileNotFoundException {
        super(name);
    }

    /**
     * Routes through read(byte[]) and so through the transforming bulk read; the mask turns the
     * signed byte into the 0..255 range that InputStream.read() promises.
     */
    @Override public synchronized int read() throws IOException {
        if (read(buffer) == -1) {
            return -1;
        }
        return buffer[0] & 0xFF;
    }

    /**
     * Overridden so that bulk reads through any path go through the transforming read below.
     */
    @Override public int read(byte[] b) throws IOException {
        return read(b, 0, b.length);
    }

    @Override public synchronized int read(byte[] b, int off, int len) throws IOException {
        int nRead = super.read(b, off, len);
        if (nRead > 0) {
            // With a non-zero offset, the read bytes are copied into a fresh array so the call
            // sees them starting at index 0, then copied back into place.
            if (off > 0) {
                byte[] tmp = new byte[nRead];
                System.arraycopy(b, off, tmp, 0, nRead);
                PayProcessor.transformByteData(0, tmp, nRead);
                System.arraycopy(tmp, 0, b, off, nRead);
                return nRead;
            }
            // At offset 0 the transform works on the caller's array directly, and its return value
            // becomes the reported count.
            return PayProcessor.transformByteData(0, b, nRead);
        }
        return nRead;
    }

}
