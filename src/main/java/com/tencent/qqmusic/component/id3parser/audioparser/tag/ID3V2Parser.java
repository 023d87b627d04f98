/*
 * Reads title, artist and album from an ID3v2 tag at the start of the stream. parse checks the
 * "ID3" marker, reads the version, the flags and the 7-bit-per-byte tag size, skips any extended
 * header and walks the frames, decoding TIT2, TPE1, TALB and TPE2 through decodeFrameContent and
 * skipping the rest. decodeFrameContent gets a charset and text offset from detectCharset, then
 * uses hasNullHighBytes, extractUtf16Bytes and isGbk to detect GBK text stored in Latin-1 or
 * UTF-16 frames. parse returns null when the marker is missing or the size exceeds the stream.
 * Otherwise it returns the fields set so far, even after an error.
 */
package com.tencent.qqmusic.component.id3parser.audioparser.tag;

import com.tencent.qqmusic.component.id3parser.LogUtil;
import com.tencent.qqmusic.component.id3parser.MetaData;
import com.tencent.qqmusic.component.id3parser.sourcereader.IStream;

import java.io.UnsupportedEncodingException;

public class ID3V2Parser implements ITagParser {
    public static final String TAG = "ID3V2Parser";
    public static final String ID3_HEADER_ID = "ID3";
    public static final String FRAME_TITLE = "TIT2";
    public static final String FRAME_ARTIST = "TPE1";
    public static final String FRAME_ALBUM_ARTIST = "TPE2";
    public static final String FRAME_ALBUM = "TALB";

    public static final int HEADER_SIZE = 10;
    public static final int FRAME_HEADER_SIZE = 10;

    public static final int FLAG_PRESENT = 1;

    /**
     * Values of a text frame's first byte, as switched on in detectCharset.
     */
    public static final int ENCODING_LATIN1 = 0;
    public static final int ENCODING_UTF16_BOM = 1;
    public static final int ENCODING_UTF16BE = 2;
    public static final int ENCODING_UTF8 = 3;

    @Override
    public MetaData parse(IStream stream) {
        MetaData id3Obj = new MetaData();
        try {
            stream.seek(0);
            long fileSize = stream.getSize();
            byte[] bUtilBuffer = new byte[3];
            stream.readFully(bUtilBuffer, 0, 3);
            String tStr = new String(bUtilBuffer);
            // parse tag head: ID3

            if (!tStr.equals(ID3_HEADER_ID)) {
                LogUtil.LOGGER.info(TAG, "[parseID3v2] no ID3 tag");
                return null;
            }
            // Reads the major version byte and skips the revision byte; the flags byte follows.
            int nMajorVersion = stream.read();
            stream.skip(1);
            // flags: extended header present
            int nFlag = (stream.read() & 0x40) != 0 ? 1 : 0;
            byte[] bTagLongBuffer = new byte[4];
            stream.readFully(bTagLongBuffer, 0, 4);
            int nTagLen = 0;
            // parse tag length
            int temp1 = bTagLongBuffer[0] & 0x7F;
            int temp2 = bTagLongBuffer[1] & 0x7F;
            int temp3 = bTagLongBuffer[2] & 0x7F;
            int temp4 = bTagLongBuffer[3] & 0x7F;
            nTagLen = temp1 << 21;
            nTagLen += temp2 << 14;
            nTagLen += temp3 << 7;
            nTagLen += temp4;

            if (nTagLen + ID3V2Parser.HEADER_SIZE > fileSize) {
                // tag length > file length, no ID3 tag
                return null;
            }
            if (nFlag == 1) {
                // parse extra head
                byte[] extraHeadSize = new byte[4];
                stream.readFully(extraHeadSize, 0, 4);
                int nExtraHeadSize = (extraHeadSize[0] << 24) + (extraHeadSize[1] << 16) + (extraHeadSize[2] << 8) + extraHeadSize[3];
                // a negative size is ignored
                if (nExtraHeadSize >= 0) {
                    stream.skip(nExtraHeadSize);
                }
            }
            // parse tag frames
            byte[] bUtilBuffer1 = new byte[4];

            // readSize adds each frame's header and data, so the loop ends at the tag's end. Zero
            // bytes, such as padding, read as size 0 and end it through the check below.
            for (int readSize = 0; readSize < nTagLen; ) {
                stream.readFully(bUtilBuffer1, 0, 4);
                String tFrameID = new String(bUtilBuffer1);

                byte[] contentLen = new byte[4];
                stream.readFully(contentLen, 0, 4);
                // Version 2.4 frame sizes use 7 bits per byte; earlier versions use a plain 32-bit big-endian value.
                int nFrameSize = nMajorVersion == 4
                        ? ((contentLen[0] & 0x7F) << 21) + ((contentLen[1] & 0x7F) << 14) + ((contentLen[2] & 0x7F) << 7) + (contentLen[3] & 0x7F)
                        : readBigEndianInt(contentLen);
                // Skips the 2 frame flag bytes so the stream sits at the frame data; the bounds
                // check runs only after the whole 10-byte header is consumed.
                stream.skip(2);
                // Stops on a non-positive size or a frame that would pass the tag end, so the
                // buffer below never exceeds the tag length.
                if (nFrameSize < 1 || readSize + nFrameSize + ID3V2Parser.FRAME_HEADER_SIZE > nTagLen) {
                    break;
                }

                byte[] bFrameDataBuffer = new byte[nFrameSize];
                if (tFrameID.equals(FRAME_TITLE)) {
                    stream.readFully(bFrameDataBuffer, 0, nFrameSize);
                    String tTitle = decodeFrameContent(bFrameDataBuffer);
                    if (tTitle != null) {
                        id3Obj.setTitle(tTitle.trim());
                    }
                } else if (tFrameID.equals(FRAME_ARTIST)) {
                    stream.readFully(bFrameDataBuffer, 0, nFrameSize);
                    String tArtist = decodeFrameContent(bFrameDataBuffer);
                    if (tArtist != null) {
                        id3Obj.setArtist(tArtist.trim());
                    }
                } else if (tFrameID.equals(FRAME_ALBUM)) {
                    stream.readFully(bFrameDataBuffer, 0, nFrameSize);
                    String tAlbum = decodeFrameContent(bFrameDataBuffer);
                    if (tAlbum != null) {
                        id3Obj.setAlbum(tAlbum.trim());
                    }
                } else if (tFrameID.equals(FRAME_ALBUM_ARTIST)) {
                    stream.readFully(bFrameDataBuffer, 0, nFrameSize);
                    String albumArtist = decodeFrameContent(bFrameDataBuffer);
                    if (albumArtist != null && id3Obj.isArtistEmpty()) {
                        id3Obj.setArtist(albumArtist.trim());
                    }
                } else {
                    stream.skip(nFrameSize);
                }
                // Stops as soon as all three fields are set, leaving the stream inside the tag.
                if (!id3Obj.isTitleEmpty() && !id3Obj.isArtistEmpty() && !id3Obj.isAlbumEmpty()) {
                    break;
                }
                readSize += nFrameSize;
                readSize += ID3V2Parser.FRAME_HEADER_SIZE;
            }
        } catch (Throwable e) {
            LogUtil.LOGGER.errorThrowable(TAG, e);
        }
        return id3Obj;
    }

    /**
     * Maps the first byte to a charset and the offset where the text starts. For encoding 1 it
     * looks for a byte order mark: FF FE gives UTF-16LE and FE FF gives UTF-16BE, both from offset
     * 3; without a mark it uses UTF-16LE from offset 1. An encoding-1 frame under 3 bytes, or any
     * unknown first byte, is read as UTF-8 from offset 0, so that first byte becomes part of the
     * text.
     */
    public final ID3V2CharsetInfo detectCharset(byte[] byFrameData) {
        if (byFrameData == null || byFrameData.length == 0) {
            return null;
        }

        ID3V2CharsetInfo info = new ID3V2CharsetInfo();
        String tCharset = "";
        int nContentOffset = 0;
        switch (byFrameData[0]) {
            case ENCODING_LATIN1:
                tCharset = "ISO-8859-1";
                nContentOffset = 1;
                break;
            case ENCODING_UTF16BE:
                tCharset = "UTF-16BE";
                nContentOffset = 1;
                break;
            case ENCODING_UTF16_BOM:
                if (byFrameData.length >= 3) {
                    byte b1 = byFrameData[1];
                    byte b2 = byFrameData[2];
                    if (b1 == (byte) 0xFF && b2 == (byte) 0xFE) {
                        tCharset = "UTF-16LE";
                        nContentOffset = 3;
                    } else if (b1 == (byte) 0xFE && b2 == (byte) 0xFF) {
                        tCharset = "UTF-16BE";
                        nContentOffset = 3;
                    } else {
                        LogUtil.LOGGER.debug(TAG, "find a utf16 song without bom:");
                        tCharset = "UTF-16LE";
                        nContentOffset = 1;
                    }
                } else {
                    LogUtil.LOGGER.debug(TAG, "find a utf16 song, but frame size less 3:");
                    tCharset = "UTF-8";
                }
                break;
            case ENCODING_UTF8:
                tCharset = "UTF-8";
                nContentOffset = 1;
                break;
            default:
                tCharset = "UTF-8"; // default value
                LogUtil.LOGGER.debug(TAG, "find a song without charset info:");
                break;
        }
        info.charsetName = tCharset;
        info.dataOffset = nContentOffset;
        return info;
    }

    /**
     * Returns null for an empty frame or one with no bytes after the offset, "" when the charset
     * is unsupported, and otherwise the trimmed text. In a UTF-16 frame whose every high byte is
     * zero, the low bytes are tested with isGbk and, if they pass, decoded as GBK: C4 00 E3 00 as
     * UTF-16LE becomes C4 E3 in GBK. Latin-1 frames that pass isGbk are decoded as GBK too. Pure
     * ASCII also passes and decodes to the same text.
     */
    public final String decodeFrameContent(byte[] byFrameData) {
        if (byFrameData == null || byFrameData.length == 0) {
            return null;
        }

        // get charset name
        ID3V2CharsetInfo info = detectCharset(byFrameData);
        if (info == null) {
            return null;
        }

        int nContentOffset = info.dataOffset;
        String tCharset = info.charsetName;

        int nContentLen = byFrameData.length - nContentOffset;
        if (nContentLen <= 0) {
            return null;
        }

        byte[] byFrameContent = new byte[nContentLen];
        System.arraycopy(byFrameData, nContentOffset, byFrameContent, 0, byFrameContent.length);

        String tResult = "";
        try {
            boolean hasBigEndianBom = false;
            boolean hasLittleEndianBom = false;
            boolean hasLatin1Bom = false;
            if (tCharset.equals("UTF-16BE")) {
                hasBigEndianBom = true;
            } else if (tCharset.equals("UTF-16LE")) {
                hasLittleEndianBom = true;
            } else if (tCharset.equals("ISO-8859-1")) {
                hasLatin1Bom = true;
            }

            if (hasBigEndianBom || hasLittleEndianBom) {
                if (hasNullHighBytes(byFrameContent, hasBigEndianBom)) {
                    byte[] possibleGbkContent = extractUtf16Bytes(byFrameContent, !hasBigEndianBom);
                    if (isGbk(possibleGbkContent)) {
                        byFrameContent = possibleGbkContent;
                        tCharset = "GBK";
                    }
                }
            } else if (hasLatin1Bom && isGbk(byFrameContent)) {
                tCharset = "GBK";
            }
            String tmpResult = new String(byFrameContent, tCharset);
            LogUtil.LOGGER.debugFormatted(TAG, "[getContentFromID3V2Frame] encoding=%s, content=%s", tCharset, tmpResult);
            tResult = tmpResult.trim();
        } catch (UnsupportedEncodingException ignore) {
        }
        return tResult;
    }

    /**
     * Shifts byte i by 8 * (3 - i), so it expects exactly four bytes: 00 00 01 00 gives 256. A
     * value with the top bit set comes out negative, which parse's size check rejects.
     */
    public final int readBigEndianInt(byte[] value) {
        int result = 0;
        for (int i = 0; i < value.length; i++) {
            result += (value[i] & 0xFF) << (8 * (3 - i));
        }
        return result;
    }

    /**
     * Accepts input where every byte in 0x81–0xFE is followed by a byte in 0x40–0xFE other than
     * 0x7F; all other bytes stand alone. C4 E3 passes and C4 20 fails. A lead byte at the very end
     * is not checked and still passes. Null or empty input returns false.
     */
    public final boolean isGbk(byte[] input) {
        boolean isPreByte = false;
        if (input != null && input.length > 0) {
            for (byte b : input) {
                int value = b & 0xFF;
                if (isPreByte) {
                    if ((value < 0x40) || (value > 0xFE) || (value == 0x7F)) {
                        return false;
                    } else {
                        isPreByte = false;
                        continue;
                    }
                }
                isPreByte = value >= 0x81 && value <= 0xFE;
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Checks that every other byte is zero. With true it checks indexes 0, 2, 4…, the high bytes
     * of UTF-16BE; with false it checks 1, 3, 5…, those of UTF-16LE. 41 00 42 00 with false
     * returns true. Null or empty input returns false.
     */
    public final boolean hasNullHighBytes(byte[] input, boolean nullOfHighByteMeansTrue) {
        boolean isHighByte = nullOfHighByteMeansTrue;
        if (input != null && input.length > 0) {
            for (byte b : input) {
                if (isHighByte) {
                    if (b != 0) {
                        return false;
                    } else {
                        isHighByte = false;
                    }
                } else {
                    isHighByte = true;
                }
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Keeps every other byte: indexes 0, 2, 4… when true, and 1, 3, 5… when false.
     * decodeFrameContent passes !hasBigEndianBom, so it keeps the bytes that hasNullHighBytes did
     * not require to be zero. The output is half the input length, plus one for odd input with
     * true: 5 bytes give 3 or 2. A single byte with false gives null.
     */
    public final byte[] extractUtf16Bytes(byte[] input, boolean extractHighByte) {
        if (input == null || input.length <= 0) {
            return null;
        }

        //length of the extracted byte array
        int outputLength = input.length >> 1;
        int nCount = input.length - (outputLength << 1);
        if (nCount > 0 && extractHighByte) {
            ++outputLength;
        }

        if (outputLength > 0) {
            byte[] output = new byte[outputLength];
            int outputIdx = 0;
            for (byte b : input) {
                if (extractHighByte) {
                    output[outputIdx] = b;
                    ++outputIdx;
                    extractHighByte = false;
                } else {
                    extractHighByte = true;
                }
            }
            return output;
        } else {
            return null;
        }
    }

    /**
     * Result holder for detectCharset; the private constructor limits creation to the enclosing
     * class.
     */
    public static class ID3V2CharsetInfo {
        public String charsetName;
        public int dataOffset;

        private ID3V2CharsetInfo() {
        }
    }
}
