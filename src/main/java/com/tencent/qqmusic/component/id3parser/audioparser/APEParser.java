/*
 * Reads title, artist and album from an APE file by choosing one of three tag parsers. It first
 * checks for the ID3v1 "TAG" marker near the end of the stream and, if found, uses the ID3v1
 * parser. Otherwise it rewinds, reads the first four bytes, and uses the APE tag parser when they
 * spell "MAC " or the ID3v2 parser when they do not. Any exception during parsing is logged and
 * null is returned.
 */
package com.tencent.qqmusic.component.id3parser.audioparser;

import com.tencent.qqmusic.component.id3parser.Format;
import com.tencent.qqmusic.component.id3parser.LogUtil;
import com.tencent.qqmusic.component.id3parser.MetaData;
import com.tencent.qqmusic.component.id3parser.WrongReadLengthException;
import com.tencent.qqmusic.component.id3parser.audioparser.tag.APETagParser;
import com.tencent.qqmusic.component.id3parser.audioparser.tag.ID3V1Parser;
import com.tencent.qqmusic.component.id3parser.audioparser.tag.ID3V2Parser;
import com.tencent.qqmusic.component.id3parser.audioparser.tag.ITagParser;
import com.tencent.qqmusic.component.id3parser.sourcereader.IStream;

import java.io.IOException;

public class APEParser implements IAudioParser {

	public static final String logTag = "APEParser";

	public static final String apeMagic = "MAC ";
	public static final String id3v1Magic = "TAG";

	public ITagParser apeTagParser = new APETagParser();
	public ITagParser id3v1Parser = new ID3V1Parser();
	public ITagParser id3v2Parser = new ID3V2Parser();

	@Override
	public MetaData parse(IStream stream) throws IOException {
		// Stays null when any step throws, so callers must handle a null result rather than an
		// empty MetaData.
		MetaData m = null;

		try {
			if (hasId3v1Tag(stream)) {
				m = id3v1Parser.parse(stream);
			} else {
				// hasId3v1Tag left the position near the end of the stream, so this rewind is
				// needed for the header read to see the first four bytes.
				stream.seek(0);

				byte[] header = new byte[4];
				int readLen = stream.read(header, 0, 4);
				if (4 != readLen) {
					throw new WrongReadLengthException(4, readLen);
				}
				if (new String(header, "UTF-8").equals(apeMagic)) {
					// The APE tag parser receives the stream positioned just after the four magic
					// bytes.
					m = apeTagParser.parse(stream);
				} else {
					LogUtil.LOGGER.error(logTag, "Not Ape!! Try To Parse As Mp3");
					m = id3v2Parser.parse(stream);
				}
			}
		} catch (Exception t) {
			LogUtil.LOGGER.errorWithCause(logTag, "[parse] ", t);
		}

		return m;
	}

	@Override
	public Format getFormat() {
		return Format.APE;
	}

	/**
	 * Skips size minus 128 bytes, which reaches the start of the last 128 bytes only when called
	 * at position 0. It returns false if the read fails or returns fewer than three bytes, and it
	 * does not restore the stream position.
	 */
	public final boolean hasId3v1Tag(IStream stream) {
		boolean hasId3v1Tag = false;
		try {
			stream.skip(stream.getSize() - 128);
			byte[] magic = new byte[3];
			int readLen = stream.read(magic, 0, 3);
			if (readLen != 3) {
				throw new WrongReadLengthException(3, readLen);
			}
			hasId3v1Tag = (new String(magic, "UTF-8").equals(id3v1Magic));
		} catch (Exception e) {
			LogUtil.LOGGER.errorWithCause(logTag, "[hasID3v1Tag] ", e);
		}
		return hasId3v1Tag;
	}
}
