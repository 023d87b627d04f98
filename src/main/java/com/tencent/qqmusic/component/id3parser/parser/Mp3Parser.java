/*
 * Reads MP3 tags by trying the ID3v1 parser first and, if that fails or leaves album, artist or
 * title empty, the ID3v2 parser. Errors from either are logged without being rethrown, so the
 * result may be null.
 */
package com.tencent.qqmusic.component.id3parser.parser;

import com.tencent.qqmusic.component.id3parser.Format;
import com.tencent.qqmusic.component.id3parser.Id3Log;
import com.tencent.qqmusic.component.id3parser.Id3Metadata;
import com.tencent.qqmusic.component.id3parser.Id3Utils;
import com.tencent.qqmusic.component.id3parser.parsers.tags.Id3v1Parser;
import com.tencent.qqmusic.component.id3parser.parsers.tags.Id3v2Parser;
import com.tencent.qqmusic.component.id3parser.parsers.tags.TagParser;
import com.tencent.qqmusic.component.id3parser.stream.AudioStream;

public final class Mp3Parser
        implements FormatParser
{
    private static final String TAG = "MP3Parser";
    private TagParser id3v1Parser = new Id3v1Parser();
    private TagParser id3v2Parser = new Id3v2Parser();

    @Override
    public final Format getFormat()
    {
        return Format.MP3;
    }

    @Override
    public final Id3Metadata parse(AudioStream audioStream)
    {
        Id3Metadata id3Metadata = null;
        try
        {
            id3Metadata = id3v1Parser.parse(audioStream);
        }
        catch (final Throwable e)
        {
            Id3Log.LOGGER.info(TAG, e);
        }

        // The ID3v2 result replaces the ID3v1 one instead of merging with it; a v1 tag with title
        // and artist but no album is discarded for v2. If v2 throws, the assignment does not
        // happen and the v1 result is kept.
        if (id3Metadata == null || Id3Utils.isEmpty(id3Metadata.album) ||
                Id3Utils.isEmpty(id3Metadata.artist) ||
                Id3Utils.isEmpty(id3Metadata.title))
        {
            try
            {
                Id3Log.LOGGER.warn(TAG, "[parse] try id3v2");
                id3Metadata = id3v2Parser.parse(audioStream);
            }
            catch (final Throwable e)
            {
                Id3Log.LOGGER.info(TAG, e);
            }
        }
        return id3Metadata;
    }
}
