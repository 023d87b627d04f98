/*
 * Reads title, artist and album from an APE tag at the end of the stream. parse seeks to the
 * 32-byte footer, checks the "APETAGEX" preamble and a version of at most 2000, then reads the tag
 * size and item count and passes them to parseItems. parseItems seeks size bytes back from the end
 * and reads the items one after another, keeping only the three wanted keys. Both methods return a
 * MetaData rather than null, left empty when no tag is found or reading fails.
 */
package com.tencent.qqmusic.component.id3parser.audioparser.tag;

import com.tencent.qqmusic.component.id3parser.LogUtil;
import com.tencent.qqmusic.component.id3parser.MetaData;
import com.tencent.qqmusic.component.id3parser.sourcereader.IStream;

import java.io.ByteArrayOutputStream;
import java.util.Locale;

public class APETagParser implements ITagParser {
    public static final String TAG = "APETagParser";
    public static final String CHARSET_UTF8 = "UTF-8";
    public static final String APE_PREAMBLE = "APETAGEX";
    public static final String KEY_TITLE = "title";
    public static final String KEY_ARTIST = "artist";
    public static final String KEY_ALBUM = "album";

    /**
     * A footer whose version field is above this is treated as not being an APE tag.
     */
    public static final int MAX_VERSION = 2000;
    // item values are read up to this many bytes, the rest is skipped
    public static final int MAX_ITEM_READ_SIZE = 255;

    /**
     * Reads four footer fields: an 8-byte preamble, then version, tag size and item count, each 4
     * bytes little-endian. The remaining 12 footer bytes are not read.
     */
    @Override
    public MetaData parse(IStream stream) {
        MetaData id3Obj = new MetaData();
        try {
            int size;
            // Seeking to 0 and then skipping size - 32 places the stream on the footer, whatever
            // was read before.
            stream.seek(0);
            stream.skip(stream.getSize() - 32);
            {//read version
                byte[] id3PreambleBuffer = new byte[8];
                stream.readFully(id3PreambleBuffer, 0, 8);
                String id3Preamble = new String(id3PreambleBuffer, CHARSET_UTF8);
                byte[] id3VersionBuffer = new byte[4];
                stream.readFully(id3VersionBuffer, 0, 4);
                int versionNumber = readLittleEndianInt(id3VersionBuffer);
                // On a mismatch the empty MetaData is returned, not null.
                if (!id3Preamble.equals(APE_PREAMBLE) || versionNumber > MAX_VERSION) {
                    LogUtil.LOGGER.info(TAG, "APE Tag Error: [preamble: " + id3Preamble + ", versionNumber: " + versionNumber + "]");
                    return id3Obj;
                }
            }
            {//read TagSize
                byte[] tagSizeBuffer = new byte[4];
                stream.readFully(tagSizeBuffer, 0, 4);
                size = readLittleEndianInt(tagSizeBuffer);
            }
            {//read ItemCount
                byte[] itemCountBuffer = new byte[4];
                stream.readFully(itemCountBuffer, 0, 4);
                int itemCount = readLittleEndianInt(itemCountBuffer);
                id3Obj = parseItems(stream, size, itemCount);
            }
        } catch (Exception e) {
            LogUtil.LOGGER.errorWithCause(TAG, "getID3FromRealAPE", e);
        }
        return id3Obj;
    }

    /**
     * Assembles four bytes least significant first, masking each shifted byte to drop sign
     * extension: D0 07 00 00 gives 2000. Bytes past index 3 are ignored, and a set top bit in the
     * last byte gives a negative result.
     */
    public final int readLittleEndianInt(byte[] value) {
        int result = 0;
        result = result | (value[0] & 0xFF);
        result = result | ((value[1] << 8) & 0xFF00);
        result = result | ((value[2] << 16) & 0xFF0000);
        result = result | ((value[3] << 24) & 0xFF000000);
        return result;
    }

    /**
     * Each item is a 4-byte value size, 4 skipped bytes, a NUL-terminated key and the value. Keys
     * are compared in lower case under Locale.ROOT, so "Title" and "TITLE" both match. An
     * exception or OutOfMemoryError ends the loop and returns the fields already set.
     */
    public final MetaData parseItems(IStream stream, int size, int itemCount) {
        MetaData id3Obj = new MetaData();
        try {
            stream.seek(0);
            stream.skip(stream.getSize() - size);

            for (int index = 0; index < itemCount; index++) {
                byte[] itemSizeBuffer = new byte[4];
                stream.readFully(itemSizeBuffer, 0, 4);
                int itemSize = readLittleEndianInt(itemSizeBuffer);
                // A size with the top bit set reads as negative and stops parsing, keeping the
                // fields found so far.
                if (itemSize < 0) {
                    LogUtil.LOGGER.debug(TAG, "[getID3FromApeTag] return for unknown size:" + itemSize);
                    return id3Obj;
                }
                // Values are capped at 255 bytes: a 300-byte item reads 255 and skips the other 45
                // after the value is stored.
                int readSize = itemSize > MAX_ITEM_READ_SIZE ? MAX_ITEM_READ_SIZE : itemSize;
                stream.skip(4);
                ByteArrayOutputStream keyBuf = new ByteArrayOutputStream();
                while (true) {
                    // The cast to byte turns end of stream into -1, but it also turns a 0xFF key
                    // byte into -1, so either ends the key just like the NUL terminator.
                    int read = (byte) stream.read();
                    if (read == -1 || read == 0) {
                        break;
                    }
                    keyBuf.write(read);
                }
                String key = keyBuf.toString();
                if (key == null || "".equals(key) || !(key.toLowerCase(Locale.ROOT).equals(KEY_TITLE) || key.toLowerCase(Locale.ROOT).equals(KEY_ALBUM) || key.toLowerCase(Locale.ROOT).equals(KEY_ARTIST))) {
                    // Skips the full itemSize, not the capped readSize, so the next item starts in
                    // the right place.
                    stream.skip(itemSize);
                    LogUtil.LOGGER.debugFormatted(TAG, "[getID3FromApeTag] skip for item=%s,size=%d", key, itemSize);
                    continue;
                }
                byte[] readBuffer = new byte[readSize];
                stream.readFully(readBuffer, 0, readBuffer.length);
                String value = new String(readBuffer, CHARSET_UTF8);
                if (key.toLowerCase(Locale.ROOT).equals(KEY_TITLE)) {
                    id3Obj.setTitle(value);
                } else if (key.toLowerCase(Locale.ROOT).equals(KEY_ALBUM)) {
                    id3Obj.setAlbum(value);
                } else if (key.toLowerCase(Locale.ROOT).equals(KEY_ARTIST)) {
                    id3Obj.setArtist(value);
                }
                stream.skip(itemSize - readSize);
            }
        } catch (OutOfMemoryError e) {
            LogUtil.LOGGER.info(TAG, "getID3FromApeTag oom!");
        } catch (Exception e) {
            LogUtil.LOGGER.errorWithCause(TAG, "getID3FromApeTag", e);
        }
        return id3Obj;
    }
}
