/*
 * Reads title, artist and album text frames from an ID3v2 tag at the start of an AudioStream.
 * parse checks the ID3 marker, reads the version, flags and 7-bit-per-byte tag size, skips any
 * extended header, then walks frames until the tag ends, a frame size is out of range or all three
 * fields are set. Wanted frames go through decodeFrameText, which takes the charset and prefix
 * length from detectEncoding. It uses isPaddedUtf16, extractAlternateBytes and looksLikeGbk to
 * re-decode text as GBK when it looks like single-byte GBK data stored as UTF-16 or Latin-1.
 */
package com.tencent.qqmusic.component.id3parser.parsers.tags;

import com.tencent.qqmusic.component.id3parser.Id3Log;
import com.tencent.qqmusic.component.id3parser.Id3Metadata;
import com.tencent.qqmusic.component.id3parser.Id3Utils;
import com.tencent.qqmusic.component.id3parser.stream.AudioStream;

import java.io.UnsupportedEncodingException;

public final class Id3v2Parser implements TagParser {
    private static final String ID3_MARKER = "ID3";

    private static final String TITLE_FRAME = "TIT2";

    private static final String ARTIST_FRAME = "TPE1";

    private static final String ALBUM_ARTIST_FRAME = "TPE2";

    private static final String ALBUM_FRAME = "TALB";

    private static final String LOG_TAG = "ID3V2Parser";

    private static final int HEADER_SIZE = 10;

    private static final int FRAME_HEADER_SIZE = 10;

    /**
     * Bit 6 (0x40) of the header flags byte marks an extended header.
     */
    private static final int EXTENDED_HEADER_FLAG = 0x01 << 6;

    /**
     * Values of a text frame's first byte, each selecting the charset of the frame's text.
     */
    private static final int ENCODING_ISO_8859_1 = 0;
    private static final int ENCODING_UTF16_BOM = 1;
    private static final int ENCODING_UTF16_BE = 2;
    private static final int ENCODING_UTF8 = 3;

    /**
     * Pairs a charset name with the number of leading bytes to drop, meaning the encoding byte
     * plus any BOM.
     */
    static final class EncodingInfo {
        public String charset;
        public int bomLength;

        private EncodingInfo() {
        }
    }

    /**
     * Returns null for null or empty data. For type 1, a BOM of FF FE or FE FF picks the byte
     * order and 3 bytes are dropped; without a BOM, little-endian is assumed and only the encoding
     * byte is dropped. A type-1 frame under 3 bytes and any unknown type fall back to UTF-8 with
     * nothing dropped, so the first byte is decoded as text.
     */
    private static EncodingInfo detectEncoding(byte[] frameData) {
        if (null == frameData || frameData.length == 0) {
            return null;
        }

        int encodingType = frameData[0];
        String encoding;
        int bomLength;
        switch (encodingType) {
            case ENCODING_ISO_8859_1:
                encoding = "ISO-8859-1";
                bomLength = 1;
                break;
            case ENCODING_UTF16_BOM:
                if (frameData.length >= 3) {
                    int bom0 = frameData[1];
                    int bom1 = frameData[2];
                    if ((bom0 == (byte) 0xFF) && (bom1 == (byte) 0xFE)) {
                        encoding = "UTF-16LE";
                        bomLength = 3;
                    } else if ((bom0 == (byte) 0xFE) && (bom1 == (byte) 0xFF)) {
                        encoding = "UTF-16BE";
                        bomLength = 3;
                    } else {
                        encoding = "UTF-16LE";
                        bomLength = 1;
                        Id3Log.LOGGER.info(LOG_TAG, "find a utf16 song without bom:");
                    }
                } else {
                    encoding = "UTF-8";
                    bomLength = 0;
                    Id3Log.LOGGER.info(LOG_TAG, "find a utf16 song, but frame size less 3:");
                }
                break;
            case ENCODING_UTF16_BE:
                encoding = "UTF-16BE";
                bomLength = 1;
                break;
            case ENCODING_UTF8:
                encoding = "UTF-8";
                bomLength = 1;
                break;
            default:
                encoding = "UTF-8";
                bomLength = 0;
                Id3Log.LOGGER.info(LOG_TAG, "find a song without charset info:");
                break;
        }

        EncodingInfo info = new EncodingInfo();
        info.charset = encoding;
        info.bomLength = bomLength;
        return info;
    }

    /**
     * Checks that every other byte is zero, starting at index 0 when oddPositionCheck is true and
     * at index 1 otherwise; 00 41 00 42 passes with true. Empty data returns false.
     */
    private static boolean isPaddedUtf16(byte data[], boolean oddPositionCheck) {
        if (data.length > 0) {
            boolean isValid = true;

            for (byte aData : data) {
                if (oddPositionCheck) {
                    if (aData != 0) {
                        isValid = false;
                        break;
                    }
                    oddPositionCheck = false;
                } else {
                    oddPositionCheck = true;
                }
            }

            return isValid;
        } else {
            return false;
        }
    }

    /**
     * Copies every other byte, starting at index 0 when oddPositionCheck is true and at index 1
     * otherwise: a 5-byte array yields indices 0, 2, 4 (3 bytes) or 1, 3 (2 bytes). Returns null
     * for empty input or when nothing would be copied, as with one byte and false.
     */
    private static byte[] extractAlternateBytes(byte[] data, boolean oddPositionCheck) {
        if (data.length > 0) {
            int halfLength = data.length >> 1;
            if (data.length - (halfLength << 1) > 0 && oddPositionCheck) {
                halfLength++;
            }

            if (halfLength > 0) {
                byte[] alternateBytes = new byte[halfLength];
                int index = 0;

                for (byte aData : data) {
                    if (oddPositionCheck) {
                        alternateBytes[index] = aData;
                        index++;
                        oddPositionCheck = false;
                    } else {
                        oddPositionCheck = true;
                    }
                }

                return alternateBytes;
            }
        }
        return null;
    }

    /**
     * Accepts data in which each byte 0x81-0xFE is followed by a byte in 0x40-0xFE other than
     * 0x7F. Other bytes pass on their own, so plain ASCII returns true, and a lead byte at the
     * very end is not checked. Null or empty input returns false.
     */
    private static boolean looksLikeGbk(byte[] data) {
        if (data != null && data.length > 0) {
            boolean isMultiByteChar = false;

            for (byte b : data) {
                int b2 = b & 0xFF;

                if (isMultiByteChar) {
                    if (b2 < 0x40 || b2 > 254 || b2 == 0x7F) {
                        return false;
                    }
                    isMultiByteChar = false;
                } else if (b2 >= 129 && b2 <= 254) {
                    isMultiByteChar = true;
                }
            }

            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns null when there is no encoding info or no bytes after the prefix, and an empty
     * string when the charset is unsupported.
     */
    private String decodeFrameText(byte data[]) {
        EncodingInfo info = detectEncoding(data);
        if (info == null) {
            return null;
        }

        int bomLength = info.bomLength;
        String encoding = info.charset;

        int contentLength = data.length - bomLength;
        if (contentLength <= 0) {
            return null;
        }

        byte[] tempBuffer = new byte[contentLength];
        System.arraycopy(data, bomLength, tempBuffer, 0, contentLength);

        String result = "";
        try {
            boolean isUtf16be = encoding.equals("UTF-16BE");
            boolean isUtf16le = encoding.equals("UTF-16LE");
            boolean isGbkAscii = encoding.equals("ISO-8859-1");

            // For UTF-16, the padding check looks at the high bytes (even indices for BE, odd for
            // LE) and extraction keeps the low bytes. LE bytes C4 00 E3 00 pass, give C4 E3, and
            // decode as GBK. Any other frame decodes in its declared UTF-16 order.
            if (isUtf16be || isUtf16le) {
                boolean isPaddedUtf16 = isPaddedUtf16(tempBuffer, isUtf16be);

                if (isPaddedUtf16) {
                    byte[] alternateBytes = extractAlternateBytes(tempBuffer, !isUtf16be);
                    if (looksLikeGbk(alternateBytes)) {
                        encoding = "GBK";
                        tempBuffer = alternateBytes;
                    }
                }
            } else if (isGbkAscii) {
                if (looksLikeGbk(tempBuffer)) {
                    encoding = "GBK";
                }
            }

            result = new String(tempBuffer, encoding);
            Id3Log.LOGGER.infoFormatted(LOG_TAG, "[getContentFromID3V2Frame] encoding=%s, content=%s",
                    encoding, result);
            result = result.trim();
        } catch (UnsupportedEncodingException e) {
            // an unsupported charset leaves the result empty
        }
        return result;
    }

    /**
     * Reads a plain 32-bit big-endian value for frame sizes outside version 4; bytes 00 00 01 02
     * give 258.
     */
    private static int readBigEndianInt(byte data[]) {
        int result = 0;
        for (int i = 0; i < 4; i++) {
            result += (data[i] & 0xFF) << (24 - i * 8);
        }
        return result;
    }

    /**
     * Returns null when the stream does not start with ID3 or the declared tag overruns the
     * stream; a throwable during frame reading returns the fields found so far.
     */
    @Override
    public final Id3Metadata parse(AudioStream stream) {
        Id3Metadata id3 = new Id3Metadata();

        try {
            stream.rewind(0);
            long length = stream.getLength();

            byte byts[] = new byte[3];
            stream.readFully(byts, 0, 3);
            String tagType = new String(byts);

            if (!tagType.equals(ID3_MARKER)) {
                Id3Log.LOGGER.debug(LOG_TAG, "[parseID3v2] no ID3 tag");
                return null;
            }

            // Reads the major version byte and skips the revision byte that sit before the flags byte.
            int majorVersion = stream.readByte();
            stream.skip(1);
            int flags = stream.readByte();
            boolean hasExtendedHeader = (flags & EXTENDED_HEADER_FLAG) != 0;

            byte buf1[] = new byte[4];
            stream.readFully(buf1, 0, 4);
            // The tag size uses 7 bits per byte: 00 00 02 01 gives 2*128 + 1 = 257 bytes after the
            // 10-byte header.
            int size = ((buf1[0] & 0x7F) << 21) + ((buf1[1] & 0x7F) << 14)
                    + ((buf1[2] & 0x7F) << 7) + (buf1[3] & 0x7F);
            if (size + (long) HEADER_SIZE > length) {
                return null;
            }

            if (hasExtendedHeader) {
                byte extHeaderBuf[] = new byte[4];
                stream.readFully(extHeaderBuf, 0, 4);

                int extHeaderSize = extHeaderBuf[0] << 24;
                extHeaderSize += extHeaderBuf[1] << 16;
                extHeaderSize += extHeaderBuf[2] << 8;
                extHeaderSize += extHeaderBuf[3];

                // Only a non-negative extended header size is skipped.
                if (extHeaderSize >= 0) {
                    stream.skip(extHeaderSize);
                }
            }

            int fieldSize;
            // position counts the tag body bytes consumed; each step adds a 10-byte frame header
            // (HEADER_SIZE, equal to FRAME_HEADER_SIZE) plus the frame's data size.
            for (int position = 0; position < size; position += (HEADER_SIZE + fieldSize)) {
                byte byteBuf[] = new byte[4];
                stream.readFully(byteBuf, 0, 4);

                String frameContent = new String(byteBuf);

                byte sizeBuf[] = new byte[4];
                stream.readFully(sizeBuf, 0, 4);
                // Version 4 frame sizes use 7 bits per byte like the tag size; other versions use
                // a plain 32-bit integer.
                if (majorVersion == 4) {
                    fieldSize = ((sizeBuf[0] & 0x7F) << 21) + ((sizeBuf[1] & 0x7F) << 14)
                            + ((sizeBuf[2] & 0x7F) << 7) + (sizeBuf[3] & 0x7F);
                } else {
                    fieldSize = readBigEndianInt(sizeBuf);
                }

                // Steps over the frame's 2 flag bytes so the stream sits at the frame data.
                stream.skip(2);

                // A size of zero or less (as in padding) or a frame ending past the tag stops the
                // walk: with size 1000, position 980 and fieldSize 20, 20 + 980 + 10 exceeds 1000.
                if (fieldSize <= 0 || fieldSize + position + HEADER_SIZE > size) {
                    break;
                }

                byte infoBuf[] = new byte[fieldSize];
                if (frameContent.equals(TITLE_FRAME)) {
                    stream.readFully(infoBuf, 0, infoBuf.length);
                    String title = decodeFrameText(infoBuf);
                    if (title != null) {
                        id3.setTitle(title.trim());
                    }
                } else if (frameContent.equals(ARTIST_FRAME)) {
                    stream.readFully(infoBuf, 0, infoBuf.length);
                    String artist = decodeFrameText(infoBuf);
                    if (artist != null) {
                        id3.setArtist(artist.trim());
                    }
                } else if (frameContent.equals(ALBUM_FRAME)) {
                    stream.readFully(infoBuf, 0, infoBuf.length);
                    String album = decodeFrameText(infoBuf);
                    if (album != null) {
                        id3.setAlbum(album.trim());
                    }
                } else if (frameContent.equals(ALBUM_ARTIST_FRAME)) {
                    stream.readFully(infoBuf, 0, infoBuf.length);
                    String albumArtist = decodeFrameText(infoBuf);
                    // TPE2 fills the artist only while it is empty; a TPE1 frame that comes later
                    // still replaces it.
                    if (albumArtist != null && Id3Utils.isEmpty(id3.artist)) {
                        id3.setArtist(albumArtist.trim());
                    }
                } else {
                    stream.skip(fieldSize);
                }

                // Stops reading frames once title, artist and album are all non-empty.
                if (!Id3Utils.isEmpty(id3.title) && !Id3Utils.isEmpty(id3.artist) && !Id3Utils.isEmpty(id3.album)) {
                    break;
                }
            }
        } catch (Throwable e) {
            Id3Log.LOGGER.info(LOG_TAG, e);
        }
        return id3;
    }
}
