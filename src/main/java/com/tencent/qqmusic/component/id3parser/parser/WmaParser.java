/*
 * Extracts title, artist and album text from a WMA stream's header. parse checks the stream's
 * first 16 bytes against HEADER_GUID, reads the header's 8-byte little-endian size, skips 6 more
 * bytes and hands the rest of the header to parseObjects. parseObjects walks the objects in that
 * buffer, each a 16-byte GUID plus an 8-byte size that counts those 24 bytes. It takes title and
 * artist from the CONTENT_DESCRIPTION_GUID object and the WM/AlbumTitle value from the
 * EXTENDED_CONTENT_GUID object. Text bytes are read as little-endian 16-bit units and turned into
 * Strings by decodeUtf16Hex through hexToString.
 */
package com.tencent.qqmusic.component.id3parser.parser;

import com.tencent.qqmusic.component.id3parser.Format;
import com.tencent.qqmusic.component.id3parser.Id3Log;
import com.tencent.qqmusic.component.id3parser.Id3Metadata;
import com.tencent.qqmusic.component.id3parser.Id3Utils;
import com.tencent.qqmusic.component.id3parser.stream.AudioStream;

public final class WmaParser implements FormatParser {
    /**
     * The GUID tables hold unsigned byte values in stream order, so they are compared against
     * (byte & 0xFF) rather than raw signed bytes.
     */
    private static final int HEADER_GUID[] = {0x30, 0x26, 0xB2, 0x75, 0x8E, 0x66, 0xCF, 0x11, 0xA6, 0xD9, 0x00, 0xAA,
            0x00, 0x62, 0xCE, 0x6C};
    private static final int CONTENT_DESCRIPTION_GUID[] = {0x33, 0x26, 0xB2, 0x75, 0x8E, 0x66, 0xCF, 0x11, 0xA6, 0xD9,
            0x00, 0xAA, 0x00, 0x62, 0xCE, 0x6C};
    private static final int EXTENDED_CONTENT_GUID[] = {0x40, 0xA4, 0xD0, 0xD2, 0x07, 0xE3, 0xD2, 0x11, 0x97, 0xF0,
            0x00, 0xA0, 0xC9, 0x5E, 0xA8, 0x50};

    /**
     * The size field counts the GUID and itself, so an object's data length is its size minus 24.
     */
    private static final int SIZE_FIELD_SIZE = 8;
    private static final int GUID_SIZE = 16;
    private static final String LOG_TAG = "WMAParser";

    /**
     * Works only on the header body, with no stream access, and position always points at the
     * start of the next object. Title, artist and album bytes are buffered and decoded only after
     * the walk, so a later object of the same kind replaces an earlier one's bytes.
     */
    private Id3Metadata parseObjects(byte[] bs) {
        Id3Metadata id3 = null;
        int position = 0;
        byte titleBuf[] = null;
        byte artistBuf[] = null;
        byte albumBuf[] = null;

        Id3Log.LOGGER.info(LOG_TAG, "parseID3");
        id3 = new Id3Metadata();
        // Assumes at least 24 bytes remain at each object start; a shorter tail makes arraycopy
        // throw, and parse catches that.
        while (position < bs.length) {
            byte guid[] = new byte[GUID_SIZE];
            System.arraycopy(bs, position, guid, 0, GUID_SIZE);
            position += GUID_SIZE;

            byte sizeBuf[] = new byte[SIZE_FIELD_SIZE];
            System.arraycopy(bs, position, sizeBuf, 0, SIZE_FIELD_SIZE);
            position += SIZE_FIELD_SIZE;

            // Each byte is prepended, so the last byte read is the most significant: bytes 1E 00
            // 00 00 00 00 00 00 give "000000000000001e", which is 30. A value too large for an int
            // makes Integer.valueOf throw NumberFormatException, which is caught in parse.
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < SIZE_FIELD_SIZE; i++) {
                int b = sizeBuf[i] & 0xFF;
                String temp = Integer.toHexString(b);
                if (temp.length() == 1) {
                    temp = "0" + temp;
                }
                sb.insert(0, temp);
            }
            int size = Integer.valueOf(sb.toString(), 16).intValue();
            int objectDataSize = size - GUID_SIZE - SIZE_FIELD_SIZE;
            // Rejects a size below the 24-byte prefix or one reaching past the buffer, which keeps
            // the object-level copies below in range; the walk ends, and whatever was gathered so
            // far is still decoded.
            if (objectDataSize < 0 || objectDataSize > bs.length - position) {
                Id3Log.LOGGER.info(LOG_TAG, "[parseObjects] invalid object size:" + size);
                break;
            }
            if (matchesGuid(guid, CONTENT_DESCRIPTION_GUID)) {
                byte byts[] = new byte[size - GUID_SIZE - SIZE_FIELD_SIZE];
                System.arraycopy(bs, position, byts, 0, size - GUID_SIZE - SIZE_FIELD_SIZE);

                // Content object data starts with 2-byte little-endian lengths, title first and
                // then artist, and the strings begin at byte 10: with titleLength 8 the title is
                // bytes 10-17 and the artist starts at 18.
                int titleLength = readLittleEndianShort(byts, 0, 2); // 标题长度
                titleBuf = new byte[titleLength];
                System.arraycopy(byts, 10, titleBuf, 0, titleLength);

                int artistLength = readLittleEndianShort(byts, 2, 2); // 演唱者长度
                artistBuf = new byte[artistLength];
                System.arraycopy(byts, 10 + titleLength, artistBuf, 0, artistLength);

            } else if (matchesGuid(guid, EXTENDED_CONTENT_GUID)) {
                byte byts[] = new byte[size - GUID_SIZE - SIZE_FIELD_SIZE];
                System.arraycopy(bs, position, byts, 0, size - GUID_SIZE - SIZE_FIELD_SIZE);

                // Starts at 2 to step over the object's first two bytes; each entry is a 2-byte
                // name length, the name, 2 skipped bytes, a 2-byte value length and the value.
                int info_pos = 2;
                while (info_pos < byts.length) {
                    int name_length = readLittleEndianShort(byts, info_pos, 2);
                    info_pos += 2;

                    byte nameBuf[] = new byte[name_length];
                    System.arraycopy(byts, info_pos, nameBuf, 0, name_length);
                    info_pos = info_pos + name_length + 2;

                    int value_length = readLittleEndianShort(byts, info_pos, 2);
                    byte valueBuf[];
                    info_pos += 2;

                    // Names are decoded like the text fields; only WM/AlbumTitle is kept, and the
                    // break ends the scan at the first match.
                    String name = decodeUtf16Hex(nameBuf);
                    if (!Id3Utils.isEmpty(name)) {
                        if (name.equals("WM/AlbumTitle")) {
                            valueBuf = new byte[value_length];
                            System.arraycopy(byts, info_pos, valueBuf, 0, value_length);
                            albumBuf = valueBuf;
                            break;
                        }
                    }

                    info_pos += value_length;
                }
            }

            // Advances by the object's data length whether or not the GUID matched, which is how
            // unknown objects are skipped.
            position += size - GUID_SIZE - SIZE_FIELD_SIZE;
        }

        // Setters are called only for fields whose bytes were found.
        if (titleBuf != null) {
            id3.setTitle(decodeUtf16Hex(titleBuf));
        }
        if (artistBuf != null) {
            id3.setArtist(decodeUtf16Hex(artistBuf));
        }
        if (albumBuf != null) {
            id3.setAlbum(decodeUtf16Hex(albumBuf));
        }
        return id3;
    }

    /**
     * Adds the bytes in little-endian order; with byte_len 2, bytes 10 01 give 0x0110 = 272, so
     * the result is always 0-65535.
     */
    private static int readLittleEndianShort(byte bs[], int startIndex, int byte_len) {
        int result = 0;
        for (int i = startIndex; i < startIndex + byte_len; i++) {
            result += (bs[i] & 0x00ff) << (i - startIndex) * 8;
        }
        return result;
    }

    /**
     * Turns each group of four hex digits into one char, so "0041" becomes 'A'. Leftover digits
     * short of a full group are dropped, and input with fewer than four digits yields null.
     */
    private static String hexToString(String hex) {
        String result = null;
        String tmp = null;

        for (int i = 0; i < hex.length(); i++) {
            if (tmp == null)
                tmp = String.valueOf(hex.charAt(i));
            else
                tmp = tmp + hex.charAt(i);

            if (i % 4 == 3) {
                if (tmp != null) {
                    if (result == null) {
                        result = String.valueOf((char) Integer.valueOf(tmp, 16).intValue());
                    } else {
                        result = result + String.valueOf((char) Integer.valueOf(tmp, 16).intValue());
                    }
                }
                tmp = null;
            }
        }

        return result;
    }

    /**
     * A table whose length is not 16 returns false before any byte is read; guid1 must hold at
     * least 16 bytes.
     */
    private static boolean matchesGuid(byte guid1[], int guid2[]) {
        int size = guid2.length;
        if (GUID_SIZE != size) {
            return false;
        }

        for (int i = 0; i < GUID_SIZE; i++) {
            if ((guid1[i] & 0xFF) != guid2[i]) {
                return false;
            }
        }

        return true;
    }

    /**
     * Writes each byte pair high byte first, so little-endian units become big-endian hex: bytes
     * 41 00 give "0041", which hexToString makes "A". An odd final byte is ignored. When
     * Id3Utils.isEmpty rejects the decoded text, the hex string itself is returned; otherwise the
     * text is returned trimmed.
     */
    private String decodeUtf16Hex(byte bs[]) {
        String hexString = "";

        for (int i = 1; i < bs.length; i += 2) {
            String str1 = Integer.toHexString(bs[i] & 0xFF);
            String str2 = Integer.toHexString(bs[i - 1] & 0xFF);
            if (str1.length() == 1) {
                str1 = "0" + str1;
            }
            if (str2.length() == 1) {
                str2 = "0" + str2;
            }
            hexString += str1;
            hexString += str2;
        }

        if (Id3Utils.isEmpty(hexToString(hexString))) {
            return hexString;
        }
        String result = hexToString(hexString);
        return result == null ? "" : result.trim();
    }

    @Override
    public final Format getFormat() {
        return Format.WMA;
    }

    /**
     * Returns an empty Id3Metadata when the leading GUID does not match, and null when the header
     * size is out of range or any read or parse step throws.
     */
    @Override
    public final Id3Metadata parse(AudioStream stream) {
        try {
            byte guidBuf[] = new byte[GUID_SIZE];
            stream.readFully(guidBuf, 0, GUID_SIZE);
            for (int i = 0; i < GUID_SIZE; i++) {
                if (((int) guidBuf[i] & 0xFF) != HEADER_GUID[i]) {
                    return new Id3Metadata();
                }
            }

            byte sizeBuf[] = new byte[SIZE_FIELD_SIZE];
            stream.readFully(sizeBuf, 0, SIZE_FIELD_SIZE);
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < SIZE_FIELD_SIZE; i++) {
                int b = sizeBuf[i] & 0xFF;
                String temp = Integer.toHexString(b);
                if (temp.length() == 1) {
                    temp = "0" + temp;
                }
                sb.insert(0, temp);
            }
            int size = Integer.valueOf(sb.toString(), 16).intValue();
            // The size must cover the GUID, the size field and the 6 skipped bytes, and must not
            // exceed the stream; for size 5000 the buffer below is 5000 - 30 = 4970 bytes.
            if (size < GUID_SIZE + SIZE_FIELD_SIZE + 6 || size > stream.getLength()) {
                Id3Log.LOGGER.info(LOG_TAG, "[parse] invalid header size:" + size);
                return null;
            }

            // The 6 bytes after the size field are not used; object parsing starts right after
            // them.
            stream.skip(6);
            byte byts[] = new byte[size - GUID_SIZE - SIZE_FIELD_SIZE - 6];
            stream.readFully(byts, 0, byts.length);
            return parseObjects(byts);
        } catch (Throwable e) {
            Id3Log.LOGGER.info(LOG_TAG, e);
        }
        return null;
    }
}
