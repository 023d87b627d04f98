/*
 * Reads MP3 tags by trying ID3v2 first and falling back to ID3v1 when the ID3v2 result is null or
 * lacks album, artist or title. Failures in either parser are logged and swallowed, so the result
 * can be null.
 */
package com.tencent.qqmusic.component.id3parser.audioparser;

import com.tencent.qqmusic.component.id3parser.Format;
import com.tencent.qqmusic.component.id3parser.LogUtil;
import com.tencent.qqmusic.component.id3parser.MetaData;
import com.tencent.qqmusic.component.id3parser.audioparser.tag.ID3V1Parser;
import com.tencent.qqmusic.component.id3parser.audioparser.tag.ID3V2Parser;
import com.tencent.qqmusic.component.id3parser.audioparser.tag.ITagParser;
import com.tencent.qqmusic.component.id3parser.sourcereader.IStream;

import java.io.IOException;

public class MP3Parser implements IAudioParser {

	public static final String logTag = "MP3Parser";

	public ITagParser id3v1Parser = new ID3V1Parser();
	public ITagParser id3v2Parser = new ID3V2Parser();

	@Override
	public MetaData parse(IStream stream) throws IOException {

		MetaData m = null;
		try {
			m = id3v2Parser.parse(stream);
		} catch (Throwable throwable) {
			LogUtil.LOGGER.errorThrowable(logTag, throwable);
		}

		// One missing field is enough to replace the whole ID3v2 result with the ID3v1 one, even
		// if the ID3v1 result has fewer fields.
		if (m == null || m.isAlbumEmpty() || m.isArtistEmpty() || m.isTitleEmpty()) {
			try {
				LogUtil.LOGGER.info(logTag, "[parse] try id3v1");
				m = id3v1Parser.parse(stream);
			} catch (Throwable t) {
				LogUtil.LOGGER.errorThrowable(logTag, t);
			}
		}

		return m;
	}

	@Override
	public Format getFormat() {
		return Format.MP3;
	}
}
