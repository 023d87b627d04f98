/*
 * Reads and writes little-endian bit fields over a byte array, with bufIndex, bitPos and bytePos
 * as the shared cursor that every reader and writer moves. After setBuffer or wrap, bufIndex
 * starts at the given offset and bytePos at zero, and each advance raises both by the same amount,
 * so bounds are checked against bytePos, a count from the offset. readBits, peekBits and the
 * single-bit readers take bits from the low end of each byte first, while readBiasedBits takes
 * them from the high end. The write paths grow the array by GROW_STEP bytes when they get near its
 * end.
 */
package com.tencent.qqmusic.component.id3parser;

/**
 * BitBuffer.java
 * <p/>
 * Reads and writes bit fields of arbitrary width (0 to 32 bits) over a byte array.
 */

public final class BitBuffer {

    /**
     * Public, and replaced by a larger copy when a write grows it, so a reference taken earlier no
     * longer sees later writes.
     */
    public byte[] buffer = null;

    int bufIndex; // index of the byte in buffer that is currently read from or written to
    int bitPos; // bit offset inside the current byte
    /**
     * Bytes consumed since the starting offset; every bounds check uses this counter, not
     * bufIndex.
     */
    int bytePos;
    /**
     * Number of usable bytes counted from the starting offset, not from the start of the array.
     */
    int bufLimit;

    /**
     * BIT_MASKS[n] has the low n bits set, e.g. BIT_MASKS[5] is 31; the entry for 32 is -1, all
     * bits set, so widths 0 to 32 are valid indexes.
     */
    private static final int[] BIT_MASKS =
            {0, 1, 3, 7, 15, 31, 63, 127, 255,
                    511, 1023, 2047, 4095, 8191, 16383, 32767, 65535,
                    131071, 262143, 524287, 1048575, 2097151, 4194303,
                    8388607, 16777215, 33554431, 67108863, 134217727,
                    268435455, 536870911, 1073741823, 2147483647, -1};

    // Always writes the low 8 bits of bitBuffer; len is not used.
    private void writeBits(int bitBuffer, int len) {
        // Growth is checked against bytePos plus four, leaving room for the up to five bytes a
        // write can touch; the copy keeps the first bufLimit bytes.
        if ((bytePos + 4) >= bufLimit) // Grow the indexable buffer by GROW_STEP
        {
            byte[] _buffer = new byte[bufLimit + GROW_STEP];
            System.arraycopy(buffer, 0, _buffer, 0, bufLimit);
            buffer = _buffer;
            bufLimit += GROW_STEP;
            /*
             * Byte arrays are intialized to 0 by the JVM
             * so no need to null-out the buffer.
             */
        }
        // Only the low byte survives the mask; with bitPos from 0 to 7 the first branch always
        // runs and the deeper ones never do, so exactly two bytes change.
        bitBuffer &= BIT_MASKS[8];
        // ORs into the current byte, keeping any bits already written below bitPos.
        buffer[bufIndex] |= (byte) (bitBuffer << bitPos);
        if (8 + bitPos >= 8) {
            // Overwrites the next byte with the bits that spill past the current one; for bitPos 3
            // and value 0xFF this byte becomes 0x07.
            buffer[bufIndex + 1] = (byte) (bitBuffer >>> (8 - bitPos));
            if (8 + bitPos >= 16) {
                buffer[bufIndex + 2] = (byte) (bitBuffer >>> (16 - bitPos));
                if (8 + bitPos >= 24) {
                    buffer[bufIndex + 3] = (byte) (bitBuffer >>> (24 - bitPos));
                    if (8 + bitPos >= 32) {
                        if (bitPos > 0) {
                            buffer[bufIndex + 4] = (byte) (bitBuffer >>> (32 - bitPos));
                        } else {
                            buffer[bufIndex + 4] = 0;
                        }
                    }
                }
            }
        }
        // (8 + bitPos) / 8 is 1 for every bitPos from 0 to 7, so the cursor moves one whole byte
        // and bitPos keeps its value.
        bytePos += (8 + bitPos) / 8;
        bufIndex += (8 + bitPos) / 8;
        bitPos = (8 + bitPos) % 8;
    }

    /**
     * Prints the message to standard error and ends the whole process with status 1.
     */
    private static void fail(String msg) {
        System.err.println(msg);
        System.exit(1);
    }

    /**
     * Writes each byte of s as an 8-bit field with the same steps as writeBits, stopping at the
     * first zero byte or the array end; the zero itself is not written.
     */
    private void writeString(byte[] s) {
        for (int i = 0; i < s.length && s[i] != 0; i++) {
            byte ch = s[i];
            if ((bytePos + 4) >= bufLimit) // Grow the indexable buffer by GROW_STEP
            {
                byte[] _buffer = new byte[bufLimit + GROW_STEP];
                System.arraycopy(buffer, 0, _buffer, 0, bufLimit);
                buffer = _buffer;
                bufLimit += GROW_STEP;
                /*
                 * 	Byte arrays are intialized to 0 by the JVM
                 * 	so no need to null-out the buffer.
                 */
            }
            int bits = ch & BIT_MASKS[8];
            buffer[bufIndex] |= (byte) (bits << bitPos);
            if (8 + bitPos >= 8) {
                buffer[bufIndex + 1] = (byte) (bits >>> (8 - bitPos));
                if (8 + bitPos >= 16) {
                    buffer[bufIndex + 2] = (byte) (bits >>> (16 - bitPos));
                    if (8 + bitPos >= 24) {
                        buffer[bufIndex + 3] = (byte) (bits >>> (24 - bitPos));
                        if (8 + bitPos >= 32) {
                            if (bitPos > 0) {
                                buffer[bufIndex + 4] = (byte) (bits >>> (32 - bitPos));
                            } else {
                                buffer[bufIndex + 4] = 0;
                            }
                        }
                    }
                }
            }
            bytePos += (8 + bitPos) / 8;
            bufIndex += (8 + bitPos) / 8;
            bitPos = (8 + bitPos) % 8;
        }
    }

    /**
     * Counts bits up to the highest set bit, e.g. 5 gives 3; zero and negative values give 0
     * because the loop needs val above zero.
     */
    private static int bitLength(int val) {
        int len = 0;
        while (val > 0) {
            len++;
            val >>>= 1;
        }
        return len;
    }

    /**
     * Bytes added on each growth and the size allocate starts with.
     */
    private static final int GROW_STEP = 256;

    /**
     * Starts a fresh 256-byte buffer but leaves bitPos and bytePos with their old values;
     * resetPosition clears those.
     */
    private void allocate() {
        buffer = new byte[GROW_STEP];
        bufIndex = 0;
        buffer[0] = 0;
        bufLimit = GROW_STEP;
    }

    /**
     * Same assembly as readBits but leaves the cursor where it is; returns -1 when the field would
     * end past bufLimit.
     */
    private int peekBits(int numBits) {
        int mask = BIT_MASKS[numBits];
        numBits += bitPos;
        // The exact end check runs only within four bytes of the limit; the last byte touched is
        // bytePos + (numBits - 1) / 8, with numBits already including bitPos.
        if (bytePos + 4 >= bufLimit) {
            if (bytePos + (numBits - 1) / 8 >= bufLimit)
                return -1;
        }
        int val;
        int result = buffer[bufIndex] & 0xff;
        result >>>= bitPos;
        if (numBits > 8) {
            val = buffer[bufIndex + 1] & 0xff;
            result |= (val << (8 - bitPos));
            if (numBits > 16) {
                val = buffer[bufIndex + 2] & 0xff;
                result |= (val << (16 - bitPos));
                if (numBits > 24) {
                    val = buffer[bufIndex + 3] & 0xff;
                    result |= (val << (24 - bitPos));
                    if (numBits > 32 && bitPos > 0) {
                        val = buffer[bufIndex + 4] & 0xff;
                        result |= (val << (32 - bitPos));
                    }
                }
            }
        }
        result &= mask;
        return result;
    }

    /**
     * Moves the cursor to the array start and clears byte 0 so the next write ORs into a zero
     * byte.
     */
    private void resetPosition() {
        bufIndex = 0;
        buffer[0] = 0;
        bitPos = 0;
        bytePos = 0;
    }

    /**
     * Drops the array; a later read or write throws NullPointerException until setBuffer, wrap or
     * allocate supplies a new one.
     */
    private void clearBuffer() {
        buffer = null;
    }

    /**
     * Moves the cursor numBits forward with no bounds check; e.g. bitPos 6 plus 5 bits moves one
     * byte and leaves bitPos 3.
     */
    private void skipBits(int numBits) {
        numBits += bitPos;
        bufIndex += (numBits / 8);
        bytePos += (numBits / 8);
        bitPos = numBits & 7;
    }

    /**
     * Returns the bit at bitPos, low end first, without moving; the sign-extending shift does not
     * matter because only bit 0 is kept.
     */
    private int readBit() {
        if (bytePos >= bufLimit)
            return -1;
        int retval = (int) (buffer[bufIndex] >> bitPos) & 1;
        return retval;
    }

    /**
     * Reads numBits from the high end of each byte, first byte on top, and right-justifies the
     * result; on overrun it still advances and returns -1.
     */
    private int readBiasedBits(int numBits) {
        int val = 0;
        int bias = 32 - numBits;
        numBits += bitPos;
        if (bytePos + 4 >= bufLimit) {
            if (((bytePos * 8) + numBits) > (bufLimit * 8)) {
                bufIndex += numBits / 8;
                bytePos += numBits / 8;
                bitPos = numBits & 7;
                return -1;
            }
        }
        // The first byte goes to bit 24 and up, shifted further by bitPos so its already consumed
        // top bits fall off the int.
        val = (buffer[bufIndex] & 0xff);
        val <<= (24 + bitPos);
        if (numBits > 8) {
            val |= ((buffer[bufIndex + 1] & 0xff) << (16 + bitPos));
            if (numBits > 16) {
                val |= ((buffer[bufIndex + 2] & 0xff) << (8 + bitPos));
                if (numBits > 24) {
                    val |= ((buffer[bufIndex + 3] & 0xff) << (bitPos));
                    if (numBits > 32 && bitPos > 0) {
                        val |= ((buffer[bufIndex + 4] & 0xff) >> (8 - bitPos));
                    }
                }
            }
        }
        // The shift by bias is split in two because Java uses only the low five bits of a shift
        // count: for numBits 0, bias 32 becomes two shifts of 16 and yields 0 instead of the
        // unshifted value.
        val >>>= (bias >> 1);
        val >>>= ((bias + 1) >> 1);
        bufIndex += (numBits / 8);
        bytePos += (numBits / 8);
        bitPos = numBits & 7;
        return val;
    }

    /**
     * Steps one bit forward, rolling to bit 0 of the next byte after bit 7.
     */
    private void advanceBit() {
        bitPos++;
        if (bitPos > 7) {
            bitPos = 0;
            bufIndex++;
            bytePos++;
        }
    }

    /**
     * Returns the bit at bitPos and steps past it; past bufLimit it still steps and returns -1.
     */
    private int readBitAndAdvance() {
        int retval;
        if (bytePos >= bufLimit) {
            bitPos++;
            if (bitPos > 7) {
                bitPos = 0;
                bufIndex++;
                bytePos++;
            }
            return -1;
        }
        retval = (int) (buffer[bufIndex] >> bitPos) & 1;
        // advance to next bit
        bitPos++;
        if (bitPos > 7) {
            bitPos = 0;
            bufIndex++;
            bytePos++;
        }
        return retval;
    }

    /**
     * Rounds a partly consumed byte up, e.g. bytePos 3 with bitPos 2 gives 4.
     */
    private int getBytePosition() {
        return bytePos + ((bitPos + 7) / 8);
    }

    /**
     * Total bits consumed since the offset, e.g. bytePos 3 with bitPos 2 gives 26.
     */
    private int getBitPosition() {
        return (8 * bytePos) + bitPos;
    }

    /**
     * This method accepts a number of bits from 0 to 32
     * and returns the bits as a 32 bit int value
     * right justified and zero filled.
     *
     * @param numBits int
     * @return int
     */

    public final int readBits(int numBits) {
        int val;
        int mask = BIT_MASKS[numBits];
        // Example: bitPos 3 and 12 bits give mask 4095 and numBits 15; the current byte supplies 5
        // bits, the next byte is shifted up by 5, and after masking the cursor moves one byte to
        // bitPos 7.
        numBits += bitPos;
        if (bytePos + 4 >= bufLimit) {
            // On overrun the cursor still moves past the field before -1 is returned.
            if (bytePos + (numBits - 1) / 8 >= bufLimit) {
                bufIndex += (numBits / 8);
                bytePos += (numBits / 8);
                bitPos = numBits & 7;
                return -1;
            }
        }
        int result = buffer[bufIndex] & 0xff;
        result >>>= bitPos;
        if (numBits > 8) {
            val = buffer[bufIndex + 1] & 0xff;
            result |= (val << (8 - bitPos));
            if (numBits > 16) {
                val = buffer[bufIndex + 2] & 0xff;
                result |= (val << (16 - bitPos));
                if (numBits > 24) {
                    val = buffer[bufIndex + 3] & 0xff;
                    result |= (val << (24 - bitPos));
                    if (numBits > 32 && bitPos > 0) {
                        val = buffer[bufIndex + 4] & 0xff;
                        result |= (val << (32 - bitPos));
                    }
                }
            }
        }
        result &= mask;
        bufIndex += (numBits / 8);
        bytePos += (numBits / 8);
        bitPos = numBits & 7;
        return result;
    }

    /**
     * Each byte goes through readBits(8), so this works at any bit offset; a byte past the limit
     * is stored as (byte) -1.
     */
    public final void readBytes(byte[] buf, int len) {
        int ix = 0;
        while (len-- != 0) {
            buf[ix++] = (byte) readBits(8);
        }
    }

    /**
     * length is counted from offset, and both cursor counters restart at zero.
     */
    public final void setBuffer(byte[] buffer, int offset, int length) {
        this.bufIndex = offset;
        this.buffer = buffer;
        this.bytePos = 0;
        this.bitPos = 0;
        this.bufLimit = length;
    }

    /**
     * Gets access to the underlying byte array.
     *
     * @return a reference to the buffer
     */
    public final byte[] getBuffer() {
        return buffer;
    }

    /**
     * Same as setBuffer with offset 0, so maxBytes is measured from the start of the array.
     */
    public final void wrap(byte[] buffer, int maxBytes) {
        this.setBuffer(buffer, 0, maxBytes);
    }
}
