/*
 * Reads title, artist and album tags from an audio file, choosing a parser by the file extension.
 * The constructor registers seven parsers in a map keyed by the Format each reports; parseFile
 * maps the extension to a Format and wraps the path in a FileAudioStream, and parseSource opens
 * the stream, rewinds it to the start, hands it to the matching parser and closes it. Any
 * Throwable during open or parse is logged and swallowed, so only an empty path gives null;
 * otherwise a blank Id3Metadata stands in for a failed or missing result.
 */
package com.tencent.qqmusic.component.id3parser;

import com.tencent.qqmusic.component.id3parser.parser.ApeParser;
import com.tencent.qqmusic.component.id3parser.parser.FlacParser;
import com.tencent.qqmusic.component.id3parser.parser.FormatParser;
import com.tencent.qqmusic.component.id3parser.parser.M4aParser;
import com.tencent.qqmusic.component.id3parser.parser.Mp3Parser;
import com.tencent.qqmusic.component.id3parser.parser.OggParser;
import com.tencent.qqmusic.component.id3parser.parser.WavParser;
import com.tencent.qqmusic.component.id3parser.parser.WmaParser;
import com.tencent.qqmusic.component.id3parser.stream.AbstractAudioStream;
import com.tencent.qqmusic.component.id3parser.stream.FileAudioStream;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public final class Id3Parser2 {

    private static final String TAG = "ID3Parser";
    private final Map<Format, FormatParser> parsersByFormat = new HashMap<Format, FormatParser>();

    public Id3Parser2() {
        for (FormatParser audioParser : new FormatParser[]{new ApeParser(), new FlacParser(), new M4aParser(), new Mp3Parser(),
                new OggParser(), new WavParser(), new WmaParser()}) {
            // If two parsers report the same Format, the later one in this array replaces the
            // earlier.
            this.parsersByFormat.put(audioParser.getFormat(), audioParser);
        }
    }

    private Id3Metadata parseSource(Format format, AbstractAudioStream abstractAudioStream) {
        Id3Metadata id3 = null;
        Id3Log.LOGGER.warn(TAG, "[getId3] ======== dataSource=" + abstractAudioStream);
        long start = System.currentTimeMillis();
        try {
            abstractAudioStream.open();
            FormatParser audioParser = this.parsersByFormat.get(format);
            if (audioParser != null) {
                // Rewinds to byte 0 after open so the parser starts at the beginning of the file.
                abstractAudioStream.rewind(0L);
                id3 = audioParser.parse(abstractAudioStream);
            } else {
                Id3Log.LOGGER.info(TAG, "[getId3] for null audioParser format=" + format);
            }
        } catch (Throwable throwable) {
            Id3Log.LOGGER.info(TAG, throwable);
        } finally {
            // Runs on success and failure alike, so the stream is closed before the result is
            // built.
            Id3Utils.closeQuietly(abstractAudioStream);
        }

        // A thrown error, a missing parser or a parser returning null all end here with empty tag
        // fields.
        if (id3 == null) {
            id3 = new Id3Metadata();
        }
        Id3Log.LOGGER.warn(TAG, "[getId3] ======== id3=" + id3 + " cost=" + String.valueOf(System.currentTimeMillis() - start));
        return id3;
    }

    public final Id3Metadata parseFile(String filePath) {
        if (Id3Utils.isEmpty(filePath)) {
            return null;
        }
        Id3Log.LOGGER.infoFormatted(TAG, "[getID3] filePath=%s", filePath);
        Format format = Format.UNKNOWN;
        String postFix = null;
        // Same extension rules as FormatResolver: text after the last dot, case ignored, anything
        // unmatched stays UNKNOWN.
        int index = filePath.lastIndexOf(".");
        if (index >= 0) {
            postFix = filePath.substring(index + 1);
        }
        if (!Id3Utils.isEmpty(postFix)) {
            if ("mp3".equalsIgnoreCase(postFix)) {
                format = Format.MP3;
            } else if ("m4a".equalsIgnoreCase(postFix)) {
                format = Format.M4A;
            } else if ("flac".equalsIgnoreCase(postFix)) {
                format = Format.FLAC;
            } else if ("wav".equalsIgnoreCase(postFix)) {
                format = Format.WAV;
            } else if ("wma".equalsIgnoreCase(postFix)) {
                format = Format.WMA;
            } else if ("ogg".equalsIgnoreCase(postFix)) {
                format = Format.OGG;
            } else if ("ape".equalsIgnoreCase(postFix)) {
                format = Format.APE;
            }
        }
        return parseSource(format, new FileAudioStream(new File(filePath)));
    }
}
