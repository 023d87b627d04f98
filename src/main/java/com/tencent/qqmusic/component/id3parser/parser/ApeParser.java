/*
 * Picks one of three tag parsers to read metadata from an APE stream. If the bytes 128 before the
 * end start with "TAG", the ID3v1 parser is used. Otherwise the stream is rewound and the first
 * four bytes decide: "MAC " selects the APE tag parser, and anything else goes to the ID3v2
 * parser. Any exception is logged, and parse then returns null.
 */
package com.tencent.qqmusic.component.id3parser.parser;

import com.tencent.qqmusic.component.id3parser.Format;
import com.tencent.qqmusic.component.id3parser.Id3Log;
import com.tencent.qqmusic.component.id3parser.Id3Metadata;
import com.tencent.qqmusic.component.id3parser.WrongReadLengthException;
import com.tencent.qqmusic.component.id3parser.parsers.tags.ApeTagParser;
import com.tencent.qqmusic.component.id3parser.parsers.tags.Id3v1Parser;
import com.tencent.qqmusic.component.id3parser.parsers.tags.Id3v2Parser;
import com.tencent.qqmusic.component.id3parser.parsers.tags.TagParser;
import com.tencent.qqmusic.component.id3parser.stream.AudioStream;

@SuppressWarnings("unused")
public final class ApeParser
        implements FormatParser
{
    private static final String MAC_MAGIC = "MAC ";
    private static final String ID3V1_MAGIC = "TAG";
    private static final String TAG = "APEParser";
    private TagParser apeTagParser = new ApeTagParser();
    private TagParser id3v1Parser = new Id3v1Parser();
    private TagParser id3v2Parser = new Id3v2Parser();

    /**
     * Skips getLength() - 128 bytes from the current position, where an ID3v1 tag begins if the
     * stream is at its start; for a 10,000-byte stream that is offset 9,872. A short read or any
     * other exception is logged and counts as "no tag".
     */
    private static boolean hasId3v1Tag(final AudioStream input)
    {
        boolean hasId3v1Tag = false;

        try
        {
            input.skip(input.getLength() - 128);
            final byte id3v1TagBytes[] = new byte[3];
            int r = input.read(id3v1TagBytes, 0, 3);
            if (r != 3)
            {
                throw new WrongReadLengthException(3, r);
            }

            if (new String(id3v1TagBytes, "UTF-8").equals(ID3V1_MAGIC))
            {
                hasId3v1Tag = true;
            }
        }
        catch (final Exception e)
        {
            Id3Log.LOGGER.warn(TAG, "[hasID3v1Tag] ", e);
        }
        return hasId3v1Tag;
    }

    @Override
    public final Format getFormat()
    {
        return Format.APE;
    }

    @Override
    public final Id3Metadata parse(AudioStream audioStream)
    {
        // Stays null if anything below throws, so callers must handle a null result.
        Id3Metadata id3Metadata = null;
        try
        {
            if (hasId3v1Tag(audioStream))
            {
                id3Metadata = id3v1Parser.parse(audioStream);
            }
            else
            {
                // hasId3v1Tag has moved the position near the end, so the header check must start
                // again from offset 0.
                audioStream.rewind(0);
                final byte buff[] = new byte[4];
                final int r = audioStream.read(buff, 0, 4);
                if (r != 4)
                {
                    throw new WrongReadLengthException(4, r);
                }

                if (new String(buff, "UTF-8").equals(MAC_MAGIC))
                {
                    // The tag parser receives the stream positioned just past the four magic
                    // bytes.
                    id3Metadata = apeTagParser.parse(audioStream);
                }
                else
                {
                    Id3Log.LOGGER.debug(TAG, "Not Ape!! Try To Parse As Mp3");
                    id3Metadata = id3v2Parser.parse(audioStream);
                }
            }
        }
        catch (final Exception e)
        {
            Id3Log.LOGGER.warn(TAG, "[parse] ", e);
        }
        return id3Metadata;
    }
}
