/*
 * Reads FLAC metadata. A stream without the "fLaC" magic is handed to the ID3v1 parser and then,
 * if that gives nothing, to the ID3v2 parser. Otherwise the metadata block headers are walked:
 * other blocks are skipped until a VORBIS_COMMENT block is read or the last block is reached. The
 * block's bytes go through a BitBuffer to parseVorbisComment, which keeps ARTIST, TITLE and ALBUM.
 * If those are empty, the APE tag parser is tried at the current stream position.
 */
package com.tencent.qqmusic.component.id3parser.parser;

import com.tencent.qqmusic.component.id3parser.BitBuffer;
import com.tencent.qqmusic.component.id3parser.Format;
import com.tencent.qqmusic.component.id3parser.Id3Log;
import com.tencent.qqmusic.component.id3parser.Id3Metadata;
import com.tencent.qqmusic.component.id3parser.WrongReadLengthException;
import com.tencent.qqmusic.component.id3parser.parsers.tags.ApeTagParser;
import com.tencent.qqmusic.component.id3parser.parsers.tags.Id3v1Parser;
import com.tencent.qqmusic.component.id3parser.parsers.tags.Id3v2Parser;
import com.tencent.qqmusic.component.id3parser.parsers.tags.TagParser;
import com.tencent.qqmusic.component.id3parser.stream.AudioStream;

import java.io.IOException;
import java.util.Locale;

public final class FlacParser
        implements FormatParser
{
    private static final String TAG = "FLACParser";

    private TagParser id3v1Parser = new Id3v1Parser();

    private TagParser id3v2Parser = new Id3v2Parser();

    private TagParser apeTagParser = new ApeTagParser();

    /**
     * Reads the vendor length and vendor bytes, which are discarded, then a comment count and that
     * many length-prefixed "NAME=value" entries. Field names match case-insensitively, and a
     * repeated field overwrites the earlier one.
     */
    private static Id3Metadata parseVorbisComment(BitBuffer buffer)
    {
        Id3Metadata id3Metadata = new Id3Metadata();
        int vendorLen = buffer.readBits(32);
        // Lengths of 1,024,000 or more, or negative ones (top bit set in the 32-bit value), end
        // parsing with empty metadata before any allocation.
        if (vendorLen >= 1024000)
        {
            Id3Log.LOGGER.info(TAG, "[unpack] too long for" + vendorLen);
            return id3Metadata;
        }
        else if (vendorLen < 0)
        {
            return id3Metadata;
        }
        Id3Log.LOGGER.info(TAG, "vendorLen..." + vendorLen);
        byte vendorBytes[] = new byte[vendorLen];
        buffer.readBytes(vendorBytes, vendorLen);
        int comments = buffer.readBits(32);
        // A zero or negative count returns the metadata with no field set.
        if (comments <= 0)
        {
            Id3Log.LOGGER.info(TAG, "[unpack] return for comments=" + comments);
            return id3Metadata;
        }
        byte userComment[];
        String str;
        for (int i = 0; i < comments; i++)
        {
            int len = buffer.readBits(32);
            // a metadata block length is 24 bits wide, so no comment can be longer
            if (len < 0 || len > 0xFFFFFF)
            {
                Id3Log.LOGGER.info(TAG, "[unpack] return for len=" + len);
                return id3Metadata;
            }
            userComment = new byte[len];
            buffer.readBytes(userComment, len);
            try
            {
                str = new String(userComment, "UTF-8");
                // Locale.ROOT keeps upper-casing independent of the device locale, so a rule such
                // as Turkish dotted/dotless i cannot break the "TITLE=" match.
                String upperStr = str.toUpperCase(Locale.ROOT);
                Id3Log.LOGGER.info(TAG, "[unpack] str = " + str);
                if (upperStr.startsWith("ARTIST="))
                {
                    // Takes everything after the first '=', so "TITLE=a=b" gives the title "a=b".
                    id3Metadata.setArtist(str.substring(str.indexOf('=') + 1));
                }
                else if (upperStr.startsWith("TITLE="))
                {
                    id3Metadata.setTitle(str.substring(str.indexOf('=') + 1));
                }
                else if (upperStr.startsWith("ALBUM="))
                {
                    id3Metadata.setAlbum(str.substring(str.indexOf('=') + 1));
                }
            }
            catch (Exception e)
            {
                // A failure on one entry is logged, and the loop continues with the next entry.
                Id3Log.LOGGER.warn(TAG, "unpack", e);
            }
        }
        return id3Metadata;
    }

    @Override
    public Format getFormat()
    {
        return Format.FLAC;
    }

    @Override
    public Id3Metadata parse(AudioStream audioStream)
    {
        final byte[] magic = new byte[4];
        byte[] flacID3 = null;
        long position = 0;
        try
        {
            // position counts the bytes consumed so far, starting with the 4 magic bytes; it
            // bounds the block walk below.
            int r = audioStream.read(magic, 0, 4);
            position += 4;
            if (r != 4)
            {
                throw new WrongReadLengthException(4, r);
            }
            if (!(new String(magic, "UTF-8").equals("fLaC")))
            {
                Id3Log.LOGGER.debug(TAG, "not flac !!!! try to parse id3 ");
                // Four bytes have already been read here, so both tag parsers get a stream that is
                // no longer at offset 0.
                Id3Metadata id3Metadata = id3v1Parser.parse(audioStream);
                if (id3Metadata == null || id3Metadata.isEmpty())
                {
                    id3Metadata = id3v2Parser.parse(audioStream);
                }
                return id3Metadata;
            }

            byte[] tmp = new byte[4];
            // Each block header is 4 bytes: the top bit of byte 0 marks the last block, the low 7
            // bits give the block type (4 is VORBIS_COMMENT), and bytes 1 to 3 hold a big-endian
            // length. The walk stops once position passes 1,048,576 bytes.
            do
            {
                r = audioStream.read(tmp, 0, 4);
                position += 4;
                if (r != 4)
                {
                    throw new WrongReadLengthException(4, r);
                }
                // On the last block, its comments are read only if it is type 4; in either case
                // the walk ends.
                if ((tmp[0] & 0x80) == 0x80)
                {
                    if ((tmp[0] & 0x7f) == 4)
                    {
                        // Example: header bytes 84 00 01 20 give last block, type 4, length
                        // 0x000120 = 288.
                        int length = (tmp[3] & 0xff) | ((tmp[2] & 0xff) << 8) |
                                ((tmp[1] & 0xff) << 16);
                        if (length > 0)
                        {
                            byte[] vorbisComments = new byte[length];
                            flacID3 = vorbisComments;

                            Id3Log.LOGGER.info(TAG, "[getFlacID3] length=" + length + " position=" +
                                    position);
                            r = audioStream.read(vorbisComments, 0, length);
                            if (r != length)
                            {
                                throw new WrongReadLengthException(length, r);
                            }
                        }
                    }
                    break;
                }
                // A comment block that is not the last one is read the same way, and the walk
                // stops at it.
                if ((tmp[0] & 0x7f) == 4)
                {
                    int length = (tmp[3] & 0xff) | ((tmp[2] & 0xff) << 8) | ((tmp[1] & 0xff) << 16);
                    if (length > 0)
                    {
                        byte[] vorbisComments = new byte[length];
                        flacID3 = vorbisComments;

                        Id3Log.LOGGER.info(TAG, "[getFlacID3] length=" + length + " position=" +
                                position);
                        r = audioStream.read(vorbisComments, 0, length);
                        if (r != length)
                        {
                            throw new WrongReadLengthException(length, r);
                        }
                    }
                    break;
                }
                // Any other block's body is skipped and its length added to position, so a run of
                // large blocks reaches the 1 MiB limit.
                int length = (tmp[3] & 0xff) | ((tmp[2] & 0xff) << 8) | ((tmp[1] & 0xff) << 16);
                if (length > 0)
                {
                    audioStream.skip(length);
                    position += length;
                }
            }
            while (position <= 1048576);
        }
        catch (IOException e)
        {
            // An IOException is printed, and control still reaches the second stage with whatever
            // flacID3 holds.
            e.printStackTrace();
        }

        try
        {
            final BitBuffer buffer = new BitBuffer();
            // Without a comment block, the method falls through to empty metadata.
            if (flacID3 != null)
            {
                buffer.setBuffer(flacID3, 0, flacID3.length);
                Id3Metadata id3Metadata = parseVorbisComment(buffer);
                // Empty Vorbis results fall back to the APE tag parser, reading from wherever the
                // block walk left the stream.
                if (id3Metadata.isEmpty())
                {
                    Id3Log.LOGGER.warn(TAG, "[getFlacID3] try ape tag");
                    id3Metadata = apeTagParser.parse(audioStream);
                }
                return id3Metadata;
            }
            Id3Log.LOGGER.debug(TAG, "[getFlacID3] not find VORBIS_COMMENT");
        }
        catch (final Throwable e)
        {
            // Catching Throwable means even errors end in empty metadata instead of propagating.
            Id3Log.LOGGER.warn(TAG, "[getFlacID3] ", e);
        }
        return new Id3Metadata();
    }
}
