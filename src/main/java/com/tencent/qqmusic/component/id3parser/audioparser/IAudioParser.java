/*
 * Contract for per-format parsers: parse reads tag fields from a stream into MetaData, and
 * getFormat names the format handled.
 */
package com.tencent.qqmusic.component.id3parser.audioparser;

import com.tencent.qqmusic.component.id3parser.Format;
import com.tencent.qqmusic.component.id3parser.MetaData;
import com.tencent.qqmusic.component.id3parser.sourcereader.IStream;

import java.io.IOException;

public interface IAudioParser {

	public abstract MetaData parse(IStream stream) throws IOException;

	public abstract Format getFormat();
}
