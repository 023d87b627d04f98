/*
 * Splits a growing byte buffer into pages. A caller reserves room with ensureCapacity, writes
 * bytes at the offset it returns, commits them with advance, then calls readPage until it returns
 * 0 to ask for more data. parsePage checks a four-byte signature and a 27-byte fixed header plus
 * segment table, and resynchronizes on bad data by skipping ahead. On success it fills the
 * caller's OggPacketBuffer with offsets into the shared data array. position marks the next unread
 * byte and size the end of committed bytes.
 */
package com.tencent.qqmusic.component.id3parser.ogg;

public final class OggPageParser {
    /**
     * Pages handed out point into this array, so their offsets stay valid only until the next
     * ensureCapacity compacts or replaces it.
     */
    public byte[] data;
    int capacity;
    int position;
    int size;
    /**
     * Set to 1 when readPage gives up after a skip; parsePage clears it on each successful page.
     */
    int eos;
    /**
     * A non-zero headerSize means the header at position was parsed on an earlier call and
     * payloadSize holds its body length, so a retry after more data arrives does not re-parse it.
     */
    int headerSize;
    int payloadSize;
    private byte[] crcBuffer = new byte[4];
    private OggPacketBuffer page = new OggPacketBuffer();

    private int releaseBuffer() {
        this.data = null;
        return 0;
    }

    /**
     * Moves the unread bytes [position, size) to the front, then grows the array to size + 8192 if
     * too little room is left. Example: capacity 8192, position 1000, size 7000 gives size 6000
     * after compaction; 2192 free bytes is under 4096, so a 14192-byte array is allocated. Returns
     * size, the offset where the caller writes new bytes before calling advance.
     */
    public final int ensureCapacity(int nBytesRequired) {
        if (this.position != 0) {
            this.size = this.size - this.position;
            if (this.size > 0) {
                System.arraycopy(this.data, this.position, this.data, 0, this.size);
            }
            this.position = 0;
        }
        // Grows in fixed 4 KiB steps; the argument is not used.
        if (4096 > this.capacity - this.size) {
            int newSize = this.size + 4096 + 4096;
            if (this.data != null) {
                byte[] temp = new byte[newSize];
                System.arraycopy(this.data, 0, temp, 0, this.data.length);
                this.data = temp;
            } else {
                this.data = new byte[newSize];
            }
            this.capacity = newSize;
        }
        return this.size;
    }

    /**
     * Returns 1 when outOp holds a page and 0 when more bytes are needed. A negative parsePage
     * result means bytes were skipped: with eos clear this sets eos and returns -1; while eos is
     * set it keeps parsing past skips.
     */
    public final int readPage(OggPacketBuffer outOp) {
        do {
            int ret = parsePage(outOp);
            if (ret > 0) {
                return 1;
            }
            if (ret == 0) {
                return 0;
            }
        } while (this.eos != 0);
        this.eos = 1;
        return -1;
    }

    private int parsePage(OggPacketBuffer outOp) {
        // bpbeg lets a resync report how many bytes it skipped, as a negative count.
        int bpbeg = this.position;
        int ava = this.size - bpbeg;
        if (this.headerSize == 0) {
            // Byte 26 of the 27-byte fixed header holds the number of segment-table entries that
            // follow it.
            if (ava < 27) {
                return 0;
            }
            // On a signature mismatch, scans from the next byte for the first signature byte value
            // and moves position there, or to size if none is found. Example: position 0, size
            // 100, a match at offset 40 returns -40.
            if (this.data[this.position] != 79 || this.data[this.position + 1] != 103 || this.data[this.position + 2] != 103 || this.data[this.position + 3] != 83) {
                this.headerSize = 0;
                this.payloadSize = 0;
                int fplen = 0;
                for (int i = 0; i < ava - 1; ++i) {
                    if (this.data[this.position + 1 + i] != 79) continue;
                    fplen = this.position + 1 + i;
                    break;
                }
                fplen = fplen != 0 ? fplen : this.size;
                this.position = fplen;
                return -(this.position - bpbeg);
            }
            // Header length is 27 plus one byte per entry; a count of 2 gives 29.
            int hl = (this.data[this.position + 26] & 255) + 27;
            if (ava < hl) {
                return 0;
            }
            // Body length is the sum of the entry bytes; entries 255 and 10 give 265.
            for (int i = 0; i < (this.data[this.position + 26] & 255); ++i) {
                this.payloadSize += this.data[this.position + 27 + i] & 255;
            }
            this.headerSize = hl;
        }
        // Waits for the whole page; headerSize and payloadSize stay set so the next call resumes
        // here.
        if (this.headerSize + this.payloadSize > ava) {
            return 0;
        }
        // Saves the four bytes at offset 22, zeroes them and runs page.process() over the page. If
        // the bytes there then differ from the saved ones, the originals are restored and the same
        // resync scan as above runs.
        synchronized (this.crcBuffer) {
            System.arraycopy(this.data, this.position + 22, this.crcBuffer, 0, 4);
            this.data[this.position + 22] = 0;
            this.data[this.position + 23] = 0;
            this.data[this.position + 24] = 0;
            this.data[this.position + 25] = 0;
            this.page.data = this.data;
            this.page.start = this.position;
            this.page.headerSize = this.headerSize;
            this.page.bodyData = this.data;
            this.page.end = this.position + this.headerSize;
            this.page.payloadSize = this.payloadSize;
            this.page.process();
            if (this.crcBuffer[0] != this.data[this.position + 22] || this.crcBuffer[1] != this.data[this.position + 22 + 1] || this.crcBuffer[2] != this.data[this.position + 22 + 2] || this.crcBuffer[3] != this.data[this.position + 22 + 3]) {
                System.arraycopy(this.crcBuffer, 0, this.data, this.position + 22, 4);
                this.headerSize = 0;
                this.payloadSize = 0;
                int fplen = 0;
                for (int i = 0; i < ava - 1; ++i) {
                    if (this.data[this.position + 1 + i] != 79) continue;
                    fplen = this.position + 1 + i;
                    break;
                }
                fplen = fplen != 0 ? fplen : this.size;
                this.position = fplen;
                int bl = this.position - bpbeg;
                return -bl;
            }
        }
        // outOp gets offsets into data, not a copy, so the caller must use it before the buffer is
        // compacted.
        if (outOp != null) {
            outOp.data = this.data;
            outOp.start = this.position;
            outOp.headerSize = this.headerSize;
            outOp.bodyData = this.data;
            outOp.end = this.position + this.headerSize;
            outOp.payloadSize = this.payloadSize;
        }
        this.eos = 0;
        // Consumes the page and clears per-page state so the next call parses a new header;
        // returns the page length.
        int bl = this.headerSize + this.payloadSize;
        this.position += bl;
        this.headerSize = 0;
        this.payloadSize = 0;
        return bl;
    }

    private int reset() {
        return this.size = this.position = this.eos = this.headerSize = this.payloadSize = 0;
    }

    private int getPosition() {
        return this.position;
    }

    private int getEnd() {
        return this.size;
    }

    public static void noOp() {
    }

    /**
     * Commits numBytes written at the offset ensureCapacity returned; returns -1 and changes
     * nothing if that would pass capacity.
     */
    public final int advance(int numBytes) {
        if (this.size + numBytes > this.capacity) {
            return -1;
        }
        this.size += numBytes;
        return 0;
    }
}
