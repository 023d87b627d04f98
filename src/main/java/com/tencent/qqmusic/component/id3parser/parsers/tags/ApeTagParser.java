/*
 * Reads title, artist and album from an APE tag at the end of an AudioStream. parse seeks to the
 * last 32 bytes, checks the 8-byte APETAGEX preamble and a 4-byte version no larger than
 * MAX_HEADER_SIZE, then reads the tag size and item count and passes them to parseItems.
 * parseItems seeks back tagSize bytes from the end and walks that many key/value items. Any
 * failure yields an empty or partly filled Id3Metadata, never null.
 */
package com.tencent.qqmusic.component.id3parser.parsers.tags;

import com.tencent.qqmusic.component.id3parser.Id3Log;
import com.tencent.qqmusic.component.id3parser.Id3Metadata;
import com.tencent.qqmusic.component.id3parser.stream.AudioStream;

import java.io.ByteArrayOutputStream;
import java.util.Locale;

public final class ApeTagParser implements TagParser {
    private static final String LOG_TAG = "APETagParser";

    private static final String ENCODING = "UTF-8";

    private static final String PREAMBLE = "APETAGEX";

    private static final String TITLE_KEY = "title";
    private static final String ARTIST_KEY = "artist";
    private static final String ALBUM_KEY = "album";

    private static final int MAX_HEADER_SIZE = 2000;
    private static final int MAX_ITEM_SIZE = 255;

    /**
     * Masks each shifted byte so sign extension cannot leak into higher bits; bytes 20 00 00 00
     * give 32, and a top byte of 0x80 or more gives a negative int.
     */
    private static int readLittleEndianInt(byte data[]) {
        int i = (data[0] & 0x000000FF) | ((data[1] << 8) & 0x0000FF00) | ((data[2] << 16) & 0x00FF0000);
        return i | ((data[3] << 24) & 0xFF000000);
    }

    /**
     * Rewinds because the stream was left just after the footer fields. Each item is a 4-byte
     * value size, 4 skipped bytes, a zero-terminated key and then the value.
     */
    private Id3Metadata parseItems(AudioStream stream, int tagSize, int itemCount) {
        Id3Metadata id3 = new Id3Metadata();

        try {
            stream.rewind(0);
            stream.skip(stream.getLength() - tagSize);

            int loopCount = 0;
            while (loopCount < itemCount) {
                loopCount++;

                byte sizeBuf[] = new byte[4];
                stream.readFully(sizeBuf, 0, 4);
                int itemSize = readLittleEndianInt(sizeBuf);
                // A negative size, meaning a top byte of 0x80 or more, ends parsing and returns
                // the fields found so far.
                if (itemSize < 0) {
                    Id3Log.LOGGER.info(LOG_TAG,
                            "[getID3FromApeTag] return for unknown size:" + itemSize);
                    return id3;
                }
                // Long values are cut to MAX_ITEM_SIZE: with itemSize 300 only 255 bytes are
                // decoded, and the other 45 are skipped afterwards.
                int valueSize = itemSize <= MAX_ITEM_SIZE ? itemSize : MAX_ITEM_SIZE;

                stream.skip(4);

                ByteArrayOutputStream out = new ByteArrayOutputStream();
                // Reads the key up to a zero byte; a 0xFF byte also equals -1 as a signed byte and
                // ends the key too.
                while (true) {
                    byte b = stream.readByte();
                    if (b == -1 || b == 0) {
                        break;
                    }
                    out.write(b);
                }
                // toString decodes the key with the platform default charset, and the match below
                // ignores case.
                String item = out.toString();

                if (item != null
                        && (!"".equals(item) && (item.toLowerCase(Locale.ROOT).equals(TITLE_KEY)
                                || item.toLowerCase(Locale.ROOT).equals(ALBUM_KEY) || item.toLowerCase(Locale.ROOT)
                                    .equals(ARTIST_KEY)))) {
                    byte itemValueBuf[] = new byte[valueSize];
                    stream.readFully(itemValueBuf, 0, itemValueBuf.length);

                    String itemValue = new String(itemValueBuf, ENCODING);
                    if (item.toLowerCase(Locale.ROOT).equals(TITLE_KEY)) {
                        id3.setTitle(itemValue);
                    } else if (item.toLowerCase(Locale.ROOT).equals(ALBUM_KEY)) {
                        id3.setAlbum(itemValue);
                    } else if (item.toLowerCase(Locale.ROOT).equals(ARTIST_KEY)) {
                        id3.setArtist(itemValue);
                    }
                    stream.skip(itemSize - itemValueBuf.length);
                } else {
                    // The whole value is skipped for keys other than title, album or artist.
                    stream.skip(itemSize);
                    Id3Log.LOGGER.infoFormatted(LOG_TAG, "[getID3FromApeTag] skip for item=%s,size=%d", item,
                            itemSize);
                }
            }
        } catch (java.lang.OutOfMemoryError e) {
            // OutOfMemoryError is caught on its own because it is not an Exception; in both cases
            // the fields found before the failure are kept.
            Id3Log.LOGGER.debug(LOG_TAG, "getID3FromApeTag oom!");
        } catch (Exception e) {
            Id3Log.LOGGER.warn(LOG_TAG, "getID3FromApeTag", e);
        }
        return id3;
    }

    @Override
    public final Id3Metadata parse(AudioStream stream) {
        Id3Metadata id3 = new Id3Metadata();

        try {
            stream.rewind(0);
            stream.skip(stream.getLength() - 32);

            byte buf_temp[] = new byte[8];
            stream.readFully(buf_temp, 0, 8);
            String preamble = new String(buf_temp, ENCODING);

            buf_temp = new byte[4];
            stream.readFully(buf_temp, 0, 4);
            int versionNumber = readLittleEndianInt(buf_temp);

            // A wrong preamble or a version above MAX_HEADER_SIZE leaves the empty metadata as the
            // result.
            if (!preamble.equals(PREAMBLE) || versionNumber > MAX_HEADER_SIZE) {
                Id3Log.LOGGER.debug(LOG_TAG,
                        "APE Tag Error: [preamble: " + preamble + ", versionNumber: "
                                + versionNumber + "]");
            } else {

                buf_temp = new byte[4];
                stream.readFully(buf_temp, 0, 4);
                int tagSize = readLittleEndianInt(buf_temp);

                buf_temp = new byte[4];
                stream.readFully(buf_temp, 0, 4);
                int itemCount = readLittleEndianInt(buf_temp);

                id3 = parseItems(stream, tagSize, itemCount);
            }
        } catch (Exception e) {
            Id3Log.LOGGER.warn(LOG_TAG, "getID3FromRealAPE", e);
        }
        return id3;
    }
}
