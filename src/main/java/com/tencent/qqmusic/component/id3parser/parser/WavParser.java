/*
 * Reads title, artist and album from a WAV file's LIST/INFO chunk. parse checks the RIFF/WAVE
 * header and the chunk order, reads the whole LIST chunk body and hands it to parseInfoChunk.
 * parseInfoChunk walks the INFO subchunks, keeping raw bytes for IART, INAM and TAPE or IPRD. It
 * detects one charset for all of them with EncodingDetector and decodes each with TextDecoder.
 */
package com.tencent.qqmusic.component.id3parser.parser;

import com.tencent.qqmusic.component.id3parser.Format;
import com.tencent.qqmusic.component.id3parser.Id3Log;
import com.tencent.qqmusic.component.id3parser.Id3Metadata;
import com.tencent.qqmusic.component.id3parser.encoding.EncodingDetector;
import com.tencent.qqmusic.component.id3parser.encoding.TextDecoder;
import com.tencent.qqmusic.component.id3parser.stream.AudioStream;

public final class WavParser
        implements FormatParser
{
    private static final String TAG = "WAVParser";

    private static final String RIFF_ID = "RIFF";
    private static final String WAVE_ID = "WAVE";
    private static final String FMT_ID = "fmt";
    private static final String INFO_ID = "INFO";
    private static final String FACT_ID = "fact";
    private static final String LIST_ID = "LIST";

    private static final String IART_ID = "IART";
    private static final String INAM_ID = "INAM";
    private static final String TAPE_ID = "TAPE";
    private static final String IPRD_ID = "IPRD";

    private static final int CHUNK_HEADER_SIZE = 8;
    private static final int FOURCC_SIZE = 4;

    /**
     * infoData is the LIST body, which must start with "INFO"; each subchunk after it is a 4-byte
     * id, a 4-byte little-endian length, the data, and one pad byte when the length is odd.
     */
    private static Id3Metadata parseInfoChunk(final byte[] infoData, final String fileName)
    {
        final Id3Metadata id3Metadata = new Id3Metadata();
        byte[] tem = new byte[FOURCC_SIZE];
        System.arraycopy(infoData, 0, tem, 0, FOURCC_SIZE);
        String tag = new String(tem);
        if (!tag.equals(INFO_ID))
        {
            Id3Log.LOGGER.warn(TAG, "not start with INFO!");
            return id3Metadata;
        }
        byte[] titleByte = null;
        byte[] artistByte = null;
        byte[] albumByte = null;

        int i = FOURCC_SIZE;
        // The loop stops once fewer than 8 bytes remain for a subchunk header.
        while (i + CHUNK_HEADER_SIZE <= infoData.length)
        {
            byte[] shortTag = new byte[CHUNK_HEADER_SIZE];
            System.arraycopy(infoData, i, shortTag, 0, CHUNK_HEADER_SIZE);
            i += CHUNK_HEADER_SIZE;
            // Little-endian length with the top byte masked to 0x7f so it is never negative; bytes
            // 05 00 00 00 give 5.
            int len = (shortTag[7] & 0x7f) << 24;
            len += (shortTag[6] & 0xff) << 16;
            len += (shortTag[5] & 0xff) << 8;
            len += shortTag[4] & 0xff;
            // An oversized subchunk discards everything collected and returns empty metadata,
            // because the setters run only after the loop.
            if (len > infoData.length - i)
            {
                Id3Log.LOGGER.warn(TAG, "INFO sub chunk exceeds LIST chunk");
                return id3Metadata;
            }
            byte[] tt = new byte[len];
            System.arraycopy(infoData, i, tt, 0, len);
            i += len;
            String t = new String(shortTag);
            // Only the first four characters form the id; the other four are the length bytes.
            t = t.substring(0, FOURCC_SIZE);
            if (t.equals(IART_ID))
            {
                artistByte = tt;
            }
            else if (t.equals(INAM_ID))
            {
                titleByte = tt;
            }
            else if (t.equals(TAPE_ID) || (t.equals(IPRD_ID) && (albumByte == null || albumByte.length == 0)))
            {
                albumByte = tt;
            }

            // Skips the pad byte after odd-length data; a 5-byte subchunk advances i by 8 + 5 + 1
            // = 14.
            if (len % 2 != 0)
            {
                i++;
            }
        }
        // With no field found, charset detection is skipped entirely.
        if (titleByte == null && artistByte == null && albumByte == null)
        {
            return id3Metadata;
        }
        // A single encoding is chosen from the whole INFO data, the three fields and the fileName
        // hint, and then used for all three fields.
        final String encoding = EncodingDetector.detectSongCharset(infoData, titleByte, albumByte, artistByte, fileName);
        String result;
        if (titleByte != null)
        {
            result = TextDecoder.decode2(titleByte, encoding);
            id3Metadata.setTitle(result.trim());
        }

        if (artistByte != null)
        {
            result = TextDecoder.decode2(artistByte, encoding);
            id3Metadata.setArtist(result.trim());
        }

        if (albumByte != null)
        {
            result = TextDecoder.decode2(albumByte, encoding);
            id3Metadata.setAlbum(result.trim());
        }

        return id3Metadata;
    }

    @Override
    public Format getFormat()
    {
        return Format.WAV;
    }

    /**
     * Accepts only this chunk order: the RIFF/WAVE header, "fmt", an optional "fact" or other
     * chunk, which is skipped, then "LIST".
     * Any other layout, or any thrown error, gives empty metadata, never null.
     */
    @Override
    public Id3Metadata parse(final AudioStream audioStream)
    {
        try
        {
            int size;
            // Holds "RIFF" plus the 4-byte RIFF size; only the prefix is checked and the size is
            // not used.
            byte[] riff = new byte[FOURCC_SIZE + FOURCC_SIZE];
            byte[] wave = new byte[FOURCC_SIZE];

            audioStream.readFully(riff, 0, riff.length);
            audioStream.readFully(wave, 0, wave.length);

            String sTag0 = new String(riff);
            String sTag1 = new String(wave);
            if (!sTag0.startsWith(RIFF_ID) || !WAVE_ID.equals(sTag1))
            {
                Id3Log.LOGGER.warn(TAG, "file not starts with 'RIFF' or not has 'wave' flag!!!");
                return new Id3Metadata();
            }

            riff = new byte[CHUNK_HEADER_SIZE];
            audioStream.readFully(riff, 0, CHUNK_HEADER_SIZE);
            sTag1 = new String(riff);

            // Only the 3-character prefix "fmt" is compared, so the fourth byte of the chunk id is
            // not checked.
            if (!sTag1.startsWith(FMT_ID))
            {
                Id3Log.LOGGER.warn(TAG, "file does not have a 'fmt_' tag !!!");
                return new Id3Metadata();
            }

            // Same little-endian decoding as the INFO subchunk lengths, with the top byte masked
            // to 0x7f.
            size = (riff[7] & 0x7f) << 24;
            size += (riff[6] & 0xff) << 16;
            size += (riff[5] & 0xff) << 8;
            size += riff[4] & 0xff;

            audioStream.skip(size);

            riff = new byte[CHUNK_HEADER_SIZE];
            audioStream.readFully(riff, 0, CHUNK_HEADER_SIZE);

            sTag1 = new String(riff);
            // The fact body is skipped without a pad byte, and the next header read must then be
            // LIST.
            if (sTag1.startsWith(FACT_ID))
            {
                Id3Log.LOGGER.warn(TAG, "file has a 'fact' tag !!!");
                size = (riff[7] & 0x7f) << 24;
                size += (riff[6] & 0xff) << 16;
                size += (riff[5] & 0xff) << 8;
                size += riff[4] & 0xff;
                audioStream.skip(size);
            }
            else if (sTag1.startsWith(LIST_ID))
            {
                // LIST directly after fmt is read and parsed right away, with no further chunk
                // headers read.
                size = (riff[7] & 0x7f) << 24;
                size += (riff[6] & 0xff) << 16;
                size += (riff[5] & 0xff) << 8;
                size += riff[4] & 0xff;

                // Rejects a size larger than the whole stream before allocating the buffer.
                if (size > audioStream.getLength())
                {
                    Id3Log.LOGGER.warn(TAG, "'LIST' chunk exceeds file length !!!");
                    return new Id3Metadata();
                }
                byte[] info = new byte[size];
                // Uses read instead of readFully; on a short read the unread tail of info stays
                // zero and the counts are logged.
                int read = audioStream.read(info, 0, size);
                Id3Log.LOGGER.error(TAG, "[getWavID3] want=%d ,get=%d", size, read);
                return parseInfoChunk(info, audioStream.toString());
            }
            else
            {
                size = (riff[7] & 0x7f) << 24;
                size += (riff[6] & 0xff) << 16;
                size += (riff[5] & 0xff) << 8;
                size += riff[4] & 0xff;
                // RIFF pads odd-sized data with one byte.
                audioStream.skip(size + (size & 1));
            }
            // After the skipped chunk, LIST must come next.
            riff = new byte[CHUNK_HEADER_SIZE];
            audioStream.readFully(riff, 0, CHUNK_HEADER_SIZE);
            sTag1 = new String(riff);
            if (!sTag1.startsWith(LIST_ID))
            {
                Id3Log.LOGGER.warn(TAG, "file does not hav a 'LIST' tag !!!");
                return new Id3Metadata();
            }

            size = (riff[7] & 0x7f) << 24;
            size += (riff[6] & 0xff) << 16;
            size += (riff[5] & 0xff) << 8;
            size += riff[4] & 0xff;

            // The same length guard as in the direct-LIST branch, applied to the LIST that follows
            // a skipped chunk.
            if (size > audioStream.getLength())
            {
                Id3Log.LOGGER.warn(TAG, "'LIST' chunk exceeds file length !!!");
                return new Id3Metadata();
            }
            byte[] info = new byte[size];
            audioStream.readFully(info, 0, size);
            return parseInfoChunk(info, audioStream.toString());
        }
        catch (final Throwable e)
        {
            // Any exception or error above ends here and returns empty metadata, whatever the log
            // text says.
            Id3Log.LOGGER.warn(TAG, "File Not Found!!!", e);
            return new Id3Metadata();
        }
    }
}
