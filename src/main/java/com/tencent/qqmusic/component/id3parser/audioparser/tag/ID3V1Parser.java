/*
 * Reads title, artist and album from the fixed 128-byte ID3v1 block at the end of the stream.
 * After the three-byte "TAG" marker matches, it copies three 30-byte fields. EncodingDetector is
 * given the whole block and the fields and returns one encoding name. EncodingGuess decodes each
 * field with that name. Returns null when the marker is absent or an exception is thrown.
 */
package com.tencent.qqmusic.component.id3parser.audioparser.tag;

import com.tencent.qqmusic.component.id3parser.LogUtil;
import com.tencent.qqmusic.component.id3parser.MetaData;
import com.tencent.qqmusic.component.id3parser.encode.EncodingDetector;
import com.tencent.qqmusic.component.id3parser.encode.EncodingGuess;
import com.tencent.qqmusic.component.id3parser.sourcereader.IStream;

public class ID3V1Parser implements ITagParser {
    public static final String TAG = "ID3V1Parser";
    public static final String ID3V1_TAG_ID = "TAG";
    public static final int TITLE_LENGTH = 30;
    public static final int ARTIST_LENGTH = 30;
    public static final int ALBUM_LENGTH = 30;

    @Override
    public MetaData parse(IStream stream) {
        try {
            stream.seek(0);
            MetaData tMetaData = new MetaData();
            byte[] bTagBytes = new byte[128]; // 128 bytes ID3v1 tag at the end of the file
            stream.skip(stream.getSize() - 128);
            int read = stream.read(bTagBytes, 0, 128);
            // A short read is only logged; bytes that were not read stay zero.
            if (read != 128) {
                LogUtil.LOGGER.infoFormatted(TAG, "[parser] read=%d,want=%d", read, 128);
            }
            // parse tag id
            byte[] tempByte = new byte[3];
            System.arraycopy(bTagBytes, 0, tempByte, 0, 3);
            String tTagID = new String(tempByte);
            if (tTagID.equals(ID3V1_TAG_ID)) {
                // Fields sit at fixed offsets: title at 3–32, artist at 33–62, album at 63–92. The
                // rest of the block is not copied here.
                int read_pos = 3;
                byte[] byTitle = new byte[TITLE_LENGTH];
                System.arraycopy(bTagBytes, read_pos, byTitle, 0, byTitle.length);
                read_pos += TITLE_LENGTH; // 3 + 30
                byte[] byArtist = new byte[ARTIST_LENGTH];
                System.arraycopy(bTagBytes, read_pos, byArtist, 0, byArtist.length);
                read_pos += ARTIST_LENGTH; // 3 + 30 + 30
                byte[] byAlbum = new byte[ALBUM_LENGTH];
                System.arraycopy(bTagBytes, read_pos, byAlbum, 0, byAlbum.length);

                String encoding = EncodingDetector.detectSongEncoding(bTagBytes, byTitle, byAlbum, byArtist, stream.toString());
                String title = EncodingGuess.decodeByName(byTitle, encoding);
                String artist = EncodingGuess.decodeByName(byArtist, encoding);
                String album = EncodingGuess.decodeByName(byAlbum, encoding);
                // trim drops the NUL and space padding of the fixed-width fields, since both are
                // at or below ' '.
                tMetaData.setTitle(title.trim());
                tMetaData.setArtist(artist.trim());
                tMetaData.setAlbum(album.trim());
                return tMetaData;
            } else {
                LogUtil.LOGGER.debug(TAG, "[parser] doesn't have v1 tag");
                return null;
            }
        } catch (Exception e) {
            LogUtil.LOGGER.errorThrowable(TAG, e);
        }
        return null;
    }
}
