/*
 * Reads title, artist and album from a WMA header held at the start of the stream. parse checks
 * the first 16 bytes against HEADER_GUID, reads the header's 8-byte little-endian size, loads the
 * rest of the header into memory and hands it to parseObjects. parseObjects walks the child
 * objects. From the object matching CONTENT_DESCRIPTION_GUID it takes the title and author bytes.
 * From the object matching EXTENDED_CONTENT_DESCRIPTION_GUID it takes the value of the first
 * descriptor named WM/AlbumTitle. All three are decoded by decodeUtf16Hex, which builds a hex
 * string and lets hexToString turn each group of four digits into one char.
 */
package com.tencent.qqmusic.component.id3parser.audioparser;

import com.tencent.qqmusic.component.id3parser.Format;
import com.tencent.qqmusic.component.id3parser.LogUtil;
import com.tencent.qqmusic.component.id3parser.MetaData;
import com.tencent.qqmusic.component.id3parser.Utils;
import com.tencent.qqmusic.component.id3parser.sourcereader.IStream;

import java.io.IOException;

public class WMAParser implements IAudioParser {
    public static final String TAG = "WMAParser";
    public static final int GUID_LENGTH = 16;
    public static final int SIZE_FIELD_LENGTH = 8;

    /**
     * matchesGuid compares these entries byte by byte as unsigned values against bytes read from
     * the stream; an int array lets entries above 0x7F be written without casts.
     */
    public static final int[] HEADER_GUID = new int[]{0x30, 0x26, 0xB2, 0x75, 0x8E, 0x66, 0xCF, 0x11, 0xA6, 0xD9, 0x00, 0xAA, 0x00,
            0x62, 0xCE, 0x6C};

    public static final int[] CONTENT_DESCRIPTION_GUID = new int[]{0x33, 0x26, 0xB2, 0x75, 0x8E, 0x66, 0xCF, 0x11, 0xA6, 0xD9, 0x00,
            0xAA, 0x00, 0x62, 0xCE, 0x6C};

    public static final int[] EXTENDED_CONTENT_DESCRIPTION_GUID = new int[]{0x40, 0xA4, 0xD0, 0xD2, 0x07, 0xE3, 0xD2, 0x11,
            0x97, 0xF0, 0x00, 0xA0, 0xC9, 0x5E, 0xA8, 0x50};

    @Override
    public Format getFormat() {
        return Format.WMA;
    }

    /**
     * Decodes little-endian UTF-16 by writing each byte pair high byte first as four hex digits,
     * so bytes 0x41 0x00 become "0041", which hexToString turns into 'A'. A trailing odd byte is
     * ignored. trim removes trailing NUL characters, which lets a name such as "WM/AlbumTitle"
     * compare equal. When Utils.isEmpty reports the decoded text empty, the hex string itself is
     * returned.
     */
    public String decodeUtf16Hex(byte[] bArr) {
        String tStr = "";
        for (int index = 1; index < bArr.length; index += 2) {
            String str1 = Integer.toHexString(bArr[index] & 0xFF);
            String str2 = Integer.toHexString(bArr[index - 1] & 0xFF);
            if (str1.length() == 1)
                str1 = "0" + str1;
            if (str2.length() == 1)
                str2 = "0" + str2;
            tStr += str1;
            tStr += str2;
        }
        if (!Utils.isEmpty(hexToString(tStr))) {
            String tmp = hexToString(tStr);
            if (tmp == null) {
                return "";
            }
            return tmp.trim();
        } else {
            return tStr;
        }
    }

    /**
     * Collects hex digits four at a time and appends one char per group, parsed base 16, so
     * "00410042" gives "AB". Digits left after the last full group are dropped. Input shorter than
     * four digits returns null, not an empty string.
     */
    public String hexToString(String hex) {
        String bytes = null;
        String temp = null;
        for (int i = 0; i < hex.length(); i++) {
            if (temp == null) {
                temp = String.valueOf(hex.charAt(i));
            } else {
                temp += String.valueOf(hex.charAt(i));
            }
            if (i % 4 == 3) {
                if (temp != null) {
                    if (bytes == null) {
                        bytes = String.valueOf((char) (Integer.valueOf(temp, 16).intValue()));
                    } else {
                        bytes = bytes + String.valueOf((char) (Integer.valueOf(temp, 16).intValue()));
                    }
                }
                temp = null;
            }
        }
        return bytes;
    }

    /**
     * Masking each byte with 0xFF lets a signed byte such as (byte) 0xB2 equal the unsigned table
     * entry. Arrays of different length never match.
     */
    public final boolean matchesGuid(byte[] guid, int[] matchGuid) {
        if (guid.length != matchGuid.length) {
            return false;
        }

        for (int i = 0; i < guid.length; i++) {
            if ((guid[i] & 0xFF) != matchGuid[i]) {
                return false;
            }
        }

        return true;
    }

    /**
     * Adds each byte shifted by 8 bits per position, so the first byte is least significant: 0x10
     * 0x02 gives 0x0210 = 528. The caller must keep startIndex + length inside the array, and only
     * lengths up to 4 fit in an int.
     */
    public final int readLittleEndianInt(byte[] value, final int startIndex, final int length) {
        int result = 0;
        for (int i = startIndex; i < startIndex + length; i++) {
            result += ((value[i] & 0xFF) << (i - startIndex) * 8);
        }
        return result;
    }

    /**
     * Walks the header's child objects in order. Each object is a 16-byte GUID, an 8-byte
     * little-endian size that counts those 24 bytes, then the payload. Unknown objects are skipped
     * by their size. A later matching object replaces the title, artist or album taken from an
     * earlier one. Fields never found stay unset in the returned MetaData.
     */
    public final MetaData parseObjects(byte[] objectsData) {
        LogUtil.LOGGER.debug(TAG, "parseID3");
        MetaData id3Obj = new MetaData();
        byte[] byTitle = null;
        byte[] byArtist = null;
        byte[] byAlbum = null;

        int parsePos = 0;
        while (parsePos < objectsData.length) {
            byte[] guidData = new byte[GUID_LENGTH];
            byte[] sizeFiled = new byte[SIZE_FIELD_LENGTH];
            // When fewer than 24 bytes remain, this copy throws, and parse catches it and returns
            // null.
            System.arraycopy(objectsData, parsePos, guidData, 0, GUID_LENGTH);
            parsePos += GUID_LENGTH;
            System.arraycopy(objectsData, parsePos, sizeFiled, 0, SIZE_FIELD_LENGTH);
            parsePos += SIZE_FIELD_LENGTH;
            String tStr = "";
            // Prepends each byte's two hex digits, so the last byte ends up most significant: size
            // bytes 1E 00 00 00 00 00 00 00 give "000000000000001e", i.e. 30. A size needing more
            // than 31 bits makes Integer.valueOf throw NumberFormatException.
            for (int i = 0; i < SIZE_FIELD_LENGTH; i++) {
                String temp = Integer.toHexString(sizeFiled[i] & 0xFF);
                if (temp.length() == 1) {
                    temp = "0" + temp;
                }
                tStr = temp + tStr;
            }
            int ObjectLength = Integer.valueOf(tStr, 16);
            // Ends the walk when the size is smaller than the object's own 24 header bytes or the
            // payload would run past the buffer, so the payload copies below stay in bounds.
            if (ObjectLength < GUID_LENGTH + SIZE_FIELD_LENGTH
                    || ObjectLength - GUID_LENGTH - SIZE_FIELD_LENGTH > objectsData.length - parsePos) {
                LogUtil.LOGGER.info(TAG, "[parseObjects] object length exceeds header data: " + ObjectLength);
                break;
            }

            if (matchesGuid(guidData, CONTENT_DESCRIPTION_GUID)) {
                byte[] byData = new byte[ObjectLength - GUID_LENGTH - SIZE_FIELD_LENGTH];
                System.arraycopy(objectsData, parsePos, byData, 0, byData.length);
                int pos = 0;
                // Lengths are byte counts, not chars. A length larger than the payload makes the
                // copies below throw, which ends parse with null.
                int tTitleLen = readLittleEndianInt(byData, pos, 2);
                pos += 2;
                int tAuthorLen = readLittleEndianInt(byData, pos, 2);
                pos += 2;
                // copyright, description and rating lengths
                pos += 6;

                byTitle = new byte[tTitleLen];
                System.arraycopy(byData, pos, byTitle, 0, tTitleLen);
                pos += tTitleLen;
                byArtist = new byte[tAuthorLen];
                System.arraycopy(byData, pos, byArtist, 0, tAuthorLen);
            } else if (matchesGuid(guidData, EXTENDED_CONTENT_DESCRIPTION_GUID)) {
                byte[] byData = new byte[ObjectLength - GUID_LENGTH - SIZE_FIELD_LENGTH];
                System.arraycopy(objectsData, parsePos, byData, 0, byData.length);

                {
                    int pos = 0;
                    // descriptor count, not used
                    readLittleEndianInt(byData, pos, 2);
                    pos += 2;
                    // Each descriptor is a 2-byte name length, the UTF-16LE name, a 2-byte value
                    // type, a 2-byte value length and the value. The type is not checked, so the
                    // album value is always decoded as UTF-16LE text. Other descriptors are passed
                    // over by their value length.
                    while (pos < byData.length) {
                        int cbName = readLittleEndianInt(byData, pos, 2);
                        pos += 2;
                        byte[] bName = new byte[cbName];
                        System.arraycopy(byData, pos, bName, 0, cbName);
                        pos += cbName;
                        // value data type
                        pos += 2;
                        int cbValue = readLittleEndianInt(byData, pos, 2);
                        pos += 2;
                        String tName = decodeUtf16Hex(bName);
                        if (!Utils.isEmpty(tName) && tName.equals("WM/AlbumTitle")) {
                            byte[] byAlbumTitle = new byte[cbValue];
                            System.arraycopy(byData, pos, byAlbumTitle, 0, byAlbumTitle.length);
                            byAlbum = byAlbumTitle;
                            break;
                        } else {
                            pos += cbValue;
                        }
                    }
                }
            }
            // Advances by the payload size whether or not the object was parsed, which keeps
            // parsePos on the next object's GUID.
            parsePos += ObjectLength - GUID_LENGTH - SIZE_FIELD_LENGTH;
        }

        // Decoding happens once after the walk, so only the last title, artist and album found are
        // decoded.
        if (byTitle != null) {
            id3Obj.setTitle(decodeUtf16Hex(byTitle));
        }
        if (byArtist != null) {
            id3Obj.setArtist(decodeUtf16Hex(byArtist));
        }
        if (byAlbum != null) {
            id3Obj.setAlbum(decodeUtf16Hex(byAlbum));
        }
        return id3Obj;
    }

    /**
     * Reads from the stream's current position without seeking. Returns an empty MetaData when the
     * first 16 bytes differ from HEADER_GUID. Returns null when the header size exceeds the stream
     * size or anything throws.
     */
    @Override
    public MetaData parse(IStream stream) throws IOException {
        try {
            byte[] guidData = new byte[GUID_LENGTH];
            stream.readFully(guidData, 0, GUID_LENGTH);

            boolean isMatch = true;
            for (int i = 0; i < guidData.length; i++) {
                if ((guidData[i] & 0xFF) != HEADER_GUID[i]) {
                    isMatch = false;
                    break;
                }
            }

            if (isMatch) {
                byte[] byObjectSize = new byte[SIZE_FIELD_LENGTH];
                stream.readFully(byObjectSize, 0, byObjectSize.length);
                String tStr = "";
                for (int i = 0; i < SIZE_FIELD_LENGTH; i++) {
                    String temp = Integer.toHexString(byObjectSize[i] & 0xFF);
                    if (temp.length() == 1) {
                        temp = "0" + temp;
                    }
                    tStr = temp + tStr;
                }

                int ObjectSize = Integer.valueOf(tStr, 16);
                // Checked before allocating, so a corrupt size does not ask for a buffer larger
                // than the stream.
                if (ObjectSize > stream.getSize()) {
                    LogUtil.LOGGER.info(TAG, "[parse] header object size exceeds stream size: " + ObjectSize);
                    return null;
                }
                // number of header objects (4 bytes) and reserved bytes (2 bytes)
                stream.skip(SIZE_FIELD_LENGTH - 2);
                // ObjectSize counts the GUID, the size field and the 6 skipped bytes, so the
                // buffer holds only child objects: a size of 5000 leaves 4970 bytes. A size below
                // 30 gives a negative length, and the exception is caught below.
                byte[] byObjects = new byte[ObjectSize - GUID_LENGTH - SIZE_FIELD_LENGTH - 6];

                stream.readFully(byObjects, 0, byObjects.length);

                return parseObjects(byObjects);
            }
            return new MetaData();
        } catch (Throwable t) {
            LogUtil.LOGGER.errorThrowable(TAG, t);
        }
        return null;
    }
}
