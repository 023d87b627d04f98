/*
 * Common contract through which ApeTagParser, Id3v1Parser and Id3v2Parser read tag metadata from
 * an AudioStream; those implementations differ on whether a failure yields null or an empty
 * Id3Metadata.
 */
package com.tencent.qqmusic.component.id3parser.parsers.tags;

import com.tencent.qqmusic.component.id3parser.Id3Metadata;
import com.tencent.qqmusic.component.id3parser.stream.AudioStream;

public interface TagParser {
    Id3Metadata parse(AudioStream stream);
}
