/*
 * Reads an ID3v1 tag from the last 128 bytes of an AudioStream. When those bytes start with TAG,
 * the 30-byte title, artist and album fields at offsets 3, 33 and 63 are decoded with the charset
 * EncodingDetector picks from the whole block, then trimmed. The result is null when the marker is
 * missing or an exception occurs.
 */
package com.tencent.qqmusic.component.id3parser.parsers.tags;

import com.tencent.qqmusic.component.id3parser.Id3Log;
import com.tencent.qqmusic.component.id3parser.Id3Metadata;
import com.tencent.qqmusic.component.id3parser.encoding.EncodingDetector;
import com.tencent.qqmusic.component.id3parser.encoding.TextDecoder;
import com.tencent.qqmusic.component.id3parser.stream.AudioStream;

public final class Id3v1Parser implements TagParser {
    private static final String LOG_TAG = "ID3V1Parser";

    private static final int TITLE_LENGTH = 30;
    private static final int ARTIST_LENGTH = 30;
    private static final int ALBUM_LENGTH = 30;
    private static final String TAG_MARKER = "TAG";

    @Override
    public final Id3Metadata parse(AudioStream stream) {
        try {
            stream.rewind(0);
            Id3Metadata id3 = new Id3Metadata();

            byte tags[] = new byte[128];
            stream.skip(stream.getLength() - tags.length);
            // A short read is only logged: the unread tail of tags stays zero and parsing goes on.
            int rs = stream.read(tags, 0, tags.length);
            if (rs != tags.length) {
                Id3Log.LOGGER.warn(LOG_TAG, String.format("[parser] read=%d,want=%d", rs, tags.length));
            }

            byte bs[] = new byte[3];
            System.arraycopy(tags, 0, bs, 0, 3);
            // Decoded with the platform default charset; only an exact TAG match counts as a tag.
            String id_string = new String(bs);

            if (id_string.equals(TAG_MARKER)) {
                byte buf0[] = new byte[TITLE_LENGTH];
                System.arraycopy(tags, 3, buf0, 0, TITLE_LENGTH);
                byte buf1[] = new byte[ARTIST_LENGTH];
                System.arraycopy(tags, 3 + TITLE_LENGTH, buf1, 0, ARTIST_LENGTH);
                byte buf2[] = new byte[ALBUM_LENGTH];
                System.arraycopy(tags, 3 + TITLE_LENGTH + ARTIST_LENGTH, buf2, 0, ALBUM_LENGTH);

                // The detector receives the fields in title, album, artist order, which differs
                // from their order in the block.
                String charset = EncodingDetector.detectSongCharset(tags, buf0, buf2, buf1,
                        stream.toString());

                id3.setTitle(TextDecoder.decode2(buf0, charset).trim());
                id3.setArtist(TextDecoder.decode2(buf1, charset).trim());
                id3.setAlbum(TextDecoder.decode2(buf2, charset).trim());
                return id3;
            } else {
                Id3Log.LOGGER.warn(LOG_TAG, "[parser] doesn't have v1 tag");
            }
        } catch (Exception e) {
            Id3Log.LOGGER.info(LOG_TAG, e);
        }
        return null;
    }

}
