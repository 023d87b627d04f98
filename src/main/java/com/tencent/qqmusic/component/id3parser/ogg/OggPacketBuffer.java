package com.tencent.qqmusic.component.id3parser.ogg;

/**
 * One Ogg page inside a shared byte array: the header at start (headerSize bytes, 27 fixed plus
 * one lacing byte per segment), the payload at end (payloadSize bytes).
 */
public final class OggPacketBuffer {
    private static final int[] CRC_TABLE = new int[256];

    static {
        for (int i = 0; i < 256; i++) {
            int r = i << 24;
            for (int j = 0; j < 8; j++) {
                r = (r & 0x80000000) != 0 ? (r << 1) ^ 0x04c11db7 : r << 1;
            }
            CRC_TABLE[i] = r;
        }
    }

    public byte[] data;
    public int start;
    public int headerSize;
    public byte[] bodyData;
    public int end;
    public int payloadSize;

    /** Writes the page checksum (header with bytes 22..25 zeroed, then payload) into bytes 22..25, little-endian. */
    public final void process() {
        int crc = 0;
        for (int i = 0; i < headerSize; i++) {
            crc = (crc << 8) ^ CRC_TABLE[((crc >>> 24) & 0xff) ^ (data[start + i] & 0xff)];
        }
        for (int i = 0; i < payloadSize; i++) {
            crc = (crc << 8) ^ CRC_TABLE[((crc >>> 24) & 0xff) ^ (bodyData[end + i] & 0xff)];
        }
        for (int i = 0; i < 4; i++) {
            data[start + 22 + i] = (byte) (crc >>> (8 * i));
        }
    }

    final int getVersion() {
        return data[start + 4] & 0xff;
    }

    final boolean isContinued() {
        return (data[start + 5] & 0x01) != 0;
    }

    public final int getSerialNumber() {
        return readInt(start + 14);
    }

    final int getPageNumber() {
        return readInt(start + 18);
    }

    final int getSegmentCount() {
        return data[start + 26] & 0xff;
    }

    final int getLacing(int index) {
        return data[start + 27 + index] & 0xff;
    }

    private int readInt(int at) {
        return (data[at] & 0xff) | (data[at + 1] & 0xff) << 8 | (data[at + 2] & 0xff) << 16 | (data[at + 3] & 0xff) << 24;
    }
}
