/*
 * Reads and writes bit fields over a byte array, starting from the low bit of each byte, plus one
 * method that reads from the high bit. A single cursor is shared by all reads, writes, peeks and
 * skips: byteIndex addresses the array, bytePosition counts bytes since the start offset and is
 * checked against limit, and bitIndex is the bit within the current byte. Call setData or
 * setBuffer before reading, or allocate before writing. Reads at the end return -1 but still move
 * the cursor, except the peek methods.
 */
package com.tencent.qqmusic.component.id3parser;

public class Buffer {
    public static final int BLOCK_SIZE = 256;
    /**
     * Entry n equals (1 << n) - 1 for n from 0 to 32, so bitCount arguments must lie in 0..32 or
     * the lookup throws.
     */
    public static final int[] BIT_MASKS = {0, 1, 3, 7, 15, 31, 63, 127, 255, 511, 1023, 2047, 4095, 8191, 16383, 32767, 65535,
            131071, 262143, 524287, 1048575, 2097151, 4194303, 8388607, 16777215, 33554431, 67108863, 134217727,
            268435455, 536870911, 1073741823, Integer.MAX_VALUE, -1};

    /**
     * Absolute index into data; it starts at the setBuffer offset, while bytePosition starts at 0.
     */
    public int byteIndex;
    public byte[] data;
    public int bitIndex;
    public int bytePosition;
    /**
     * Usable byte count measured from the offset, compared with bytePosition and not byteIndex.
     */
    public int limit;

    public Buffer() {
        byteIndex = 0;
        data = null;
        bitIndex = 0;
        bytePosition = 0;
        limit = 0;
    }

    /**
     * Counts the shifts needed to empty value, e.g. 5 gives 3; zero and negative values give 0.
     */
    public static int bitLength(int value) {
        int i;

        for (i = 0; value > 0; value >>>= 1) {
            ++i;
        }

        return i;
    }

    public static void exitWithError(String message) {
        System.err.println(message);
        // Ends the whole JVM with status 1 after printing.
        System.exit(1);
    }

    public void skipBits(int bitCount) {
        int i = bitIndex;
        byteIndex += (bitCount + i) / 8;
        bytePosition += (bitCount + i) / 8;
        // Example: bitIndex 5 and skipping 12 bits gives 17, which moves 2 bytes and leaves
        // bitIndex at 1.
        bitIndex = ((bitCount + i) & 0x7);
    }

    public void advanceBit() {
        if (++bitIndex > 7) {
            bitIndex = 0;
            ++byteIndex;
            ++bytePosition;
        }
    }

    public int getBitPosition() {
        // Counts from the start offset, not from the beginning of the array.
        return bytePosition * 8 + bitIndex;
    }

    public byte[] getData() {
        return data;
    }

    public int getByteLength() {
        // A partly used byte counts as whole, e.g. bytePosition 3 with bitIndex 1 gives 4.
        return bytePosition + (bitIndex + 7) / 8;
    }

    public int peekBits(int bitCount) {
        int i = BIT_MASKS[bitCount];
        int j = bitIndex;
        // Fails only when within 4 bytes of limit and the last byte needed is at or past limit;
        // e.g. limit 10, bytePosition 8, bitIndex 3, 12 bits needs byte 9 and succeeds.
        if ((bytePosition + 4 >= limit) && (bytePosition + (bitCount + bitIndex - 1) / 8 >= limit)) {
            return -1;
        }
        int k = (data[byteIndex] & 0xFF) >>> j;
        if (bitCount + j > 8) {
            // Each later byte fills in above the bits already taken, e.g. bitIndex 3 with 8 bits
            // takes 5 bits from this byte and 3 from the next.
            k |= (data[(byteIndex + 1)] & 0xFF) << 8 - j;
            if (bitCount + j > 16) {
                k |= (data[(byteIndex + 2)] & 0xFF) << 16 - j;
                if (bitCount + j > 24) {
                    k |= (data[(byteIndex + 3)] & 0xFF) << 24 - j;
                    if ((bitCount + j > 32) && (j != 0)) {
                        k |= (data[(byteIndex + 4)] & 0xFF) << 32 - j;
                    }
                }
            }
        }
        k = k & i;
        return k;
    }

    /**
     * Returns the current bit without moving the cursor.
     */
    public int peekBit() {
        if (bytePosition >= limit) {
            return -1;
        }
        int i = bitIndex;
        int j = (data[byteIndex] >> i) & 1;
        return j;
    }

    public int readBits(int bitCount) {
        int i = BIT_MASKS[bitCount];
        int j = bitIndex;
        // At the end the cursor still advances by bitCount, so callers stay in step with the
        // stream length.
        if ((bytePosition + 4 >= limit) && ((bitCount + j - 1) / 8 + bytePosition >= limit)) {
            byteIndex += (bitCount + j) / 8;
            bytePosition += (bitCount + j) / 8;
            bitIndex = ((bitCount + j) & 0x7);
            return -1;
        }
        int k = (data[byteIndex] & 0xFF) >>> j;
        if (bitCount + j > 8) {
            k |= (data[(byteIndex + 1)] & 0xFF) << 8 - j;
            if (bitCount + j > 16) {
                k |= (data[(byteIndex + 2)] & 0xFF) << 16 - j;
                if (bitCount + j > 24) {
                    k |= (data[(byteIndex + 3)] & 0xFF) << 24 - j;
                    if ((bitCount + j > 32) && (j != 0)) {
                        k |= (data[(byteIndex + 4)] & 0xFF) << 32 - j;
                    }
                }
            }
        }
        int n = k & i;
        byteIndex += (bitCount + j) / 8;
        bytePosition += (bitCount + j) / 8;
        bitIndex = ((bitCount + j) & 0x7);
        return n;
    }

    public void readBytes(byte[] dest, int count) {
        for (int n = 0; count-- != 0; ++n) {
            // Reads go through readBits, so bytes need not be aligned; a read past the end stores
            // (byte) -1, i.e. 0xFF.
            dest[n] = (byte) readBits(8);
        }
    }

    public int readBit() {
        byte b;
        if (bytePosition >= limit) {
            if (++bitIndex > 7) {
                bitIndex = 0;
                ++byteIndex;
                ++bytePosition;
            }
            return -1;
        }
        // Isolates bit bitIndex and shifts it down to 0 or 1.
        b = (byte) ((data[byteIndex] & 1 << bitIndex) >> bitIndex);
        if (++bitIndex > 7) {
            bitIndex = 0;
            ++byteIndex;
            ++bytePosition;
        }
        return b;
    }

    public int readBitsHigh(int bitCount) {
        int j11 = 32;
        int i = j11 - bitCount;
        int j = bitIndex;

        // The check compares bits, not bytes, so a read ending exactly at limit*8 still succeeds.
        if ((bytePosition + 4 >= limit) && (bytePosition * 8 + bitCount + j > limit * 8)) {
            byteIndex += (bitCount + j) / 8;
            bytePosition += (bitCount + j) / 8;
            bitIndex = ((bitCount + j) % 8);
            return -1;
        }

        // Shift precedence makes this byte << (24 + j), which drops the j high bits already used,
        // so fields are read from the high bit down.
        int storeInt = (data[byteIndex] & 0xFF) << 24 + j;
        if (bitCount + j > 8) {
            storeInt |= (data[(byteIndex + 1)] & 0xFF) << 16 + j;
            if (bitCount + j > 16) {
                storeInt |= (data[(byteIndex + 2)] & 0xFF) << 8 + j;
                if (bitCount + j > 24) {
                    storeInt |= (data[(byteIndex + 3)] & 0xFF) << j;
                    if ((bitCount + j > 32) && (j != 0)) {
                        storeInt |= (data[(byteIndex + 4)] & 0xFF) >> 8 - j;
                    }
                }
            }
        }
        // shift right by (32 - bitCount) in two steps, so that bitCount == 0 yields 0
        storeInt = (storeInt >>> (i >> 1)) >>> ((j11 + 1 - bitCount) >> 1);
        byteIndex += (bitCount + j) / 8;
        bytePosition += (bitCount + j) / 8;
        bitIndex = ((bitCount + j) & 7);
        return storeInt;
    }

    public void setData(byte[] bytes, int length) {
        setBuffer(bytes, 0, length);
    }

    /**
     * Reading starts at offset in bytes; limit is the length counted from that offset.
     */
    public void setBuffer(byte[] bytes, int offset, int length) {
        byteIndex = offset;
        data = bytes;
        bytePosition = 0;
        bitIndex = 0;
        limit = length;
    }

    public void clear() {
        byteIndex = 0;
        // Needs data to be non-null; limit is kept.
        data[0] = 0;
        bytePosition = 0;
        bitIndex = 0;
    }

    public void writeBits(int value, int bitCount) {
        // Grows by 256 bytes when within 4 of limit; only limit bytes are copied, so data must be
        // exactly limit long.
        if (bytePosition + 4 >= limit) {
            byte[] arrayOfByte = new byte[256 + limit];
            System.arraycopy(data, 0, arrayOfByte, 0, limit);
            data = arrayOfByte;
            limit = (256 + limit);
        }
        value &= BIT_MASKS[bitCount];
        int j = bitIndex;
        int k = bitCount + bitIndex;
        // The first byte is ORed so earlier bits stay; later bytes are overwritten, and k >= 8
        // also clears the next byte for the next OR. Example: bitIndex 6 writing 0b1011 in 4 bits
        // puts bits 11 at the top here, 0b10 in the next byte, and leaves bitIndex at 2.
        data[byteIndex] = (byte) (data[byteIndex] | (value << bitIndex));
        if (k >= 8) {
            data[(byteIndex + 1)] = (byte) (value >>> 8 - j);
            if (k >= 16) {
                data[(byteIndex + 2)] = (byte) (value >>> 16 - j);
                if (k >= 24) {
                    data[(byteIndex + 3)] = (byte) (value >>> 24 - j);
                    if (k >= 32) {
                        if (j > 0) {
                            data[(byteIndex + 4)] = (byte) (value >>> 32 - j);
                        } else {
                            data[(byteIndex + 4)] = 0;
                        }
                    }
                }
            }
        }
        bytePosition += k / 8;
        byteIndex += k / 8;
        bitIndex = (k & 7);
    }

    public void writeBytes(byte[] bytes) {
        for (int i = 0; i < bytes.length; ++i) {
            // Stops at the first zero byte, which is not written.
            if (bytes[i] == 0) {
                break;
            }
            writeBits(bytes[i], 8);
        }
    }

    public void release() {
        data = null;
    }

    public void allocate() {
        // Leaves a fresh 256-byte buffer for writing, with the cursor at 0.
        data = new byte[256];
        byteIndex = 0;
        data[0] = 0;
        bytePosition = 0;
        bitIndex = 0;
        limit = 256;
    }
}
