package com.tencent.qqmusic.component.id3parser.audioparser.tag;

import com.tencent.qqmusic.component.id3parser.MetaData;
import com.tencent.qqmusic.component.id3parser.sourcereader.IStream;

/** Reads one kind of tag from the stream; null when the tag is not there. */
public interface ITagParser {
    MetaData parse(IStream stream);
}
