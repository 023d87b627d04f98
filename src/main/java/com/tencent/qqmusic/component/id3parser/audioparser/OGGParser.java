/*
 * Parses an Ogg file's Vorbis comments by wrapping the caller's IStream in the AudioStream that
 * OggParser reads. It then copies the title, artist and album from the result into a new MetaData.
 * Each adapter method forwards to the same stream, so OggParser's reads, skips and rewinds all
 * share one position.
 */
package com.tencent.qqmusic.component.id3parser.audioparser;

import com.tencent.qqmusic.component.id3parser.Format;
import com.tencent.qqmusic.component.id3parser.Id3Metadata;
import com.tencent.qqmusic.component.id3parser.MetaData;
import com.tencent.qqmusic.component.id3parser.parser.OggParser;
import com.tencent.qqmusic.component.id3parser.sourcereader.IStream;
import com.tencent.qqmusic.component.id3parser.stream.AudioStream;

import java.io.IOException;

/**
 * Reads the Vorbis comments of an Ogg file with OggParser, over the IStream given.
 */
public class OGGParser implements IAudioParser {

	@Override
	public MetaData parse(final IStream stream) throws IOException {
		Id3Metadata id3 = new OggParser().parse(new AudioStream() {
			@Override
			public int readAt(long destPos, byte[] buf, int offset, int len) throws IOException {
				return stream.readAt(destPos, buf, offset, len);
			}

			@Override
			public int readHeader(byte[] buf) throws IOException {
				// The header always comes from byte 0, whatever the stream's current position.
				return stream.readAt(0, buf, 0, buf.length);
			}

			@Override
			public int read(byte[] buf, int offset, int len) throws IOException {
				// OggParser treats 0 as the end of input.
				return Math.max(0, stream.read(buf, offset, len));
			}

			@Override
			public void readFully(byte[] buf, int offset, int len) throws IOException {
				stream.readFully(buf, offset, len);
			}

			@Override
			public long getLength() {
				try {
					return stream.getSize();
				} catch (IOException e) {
					// getLength declares no exception, so a size that cannot be read is reported
					// as 0.
					return 0;
				}
			}

			@Override
			public long skip(long bytes) throws IOException {
				return stream.skip(bytes);
			}

			@Override
			public void rewind(long destPos) throws IOException {
				// destPos is passed to seek as given, so it is a position in the stream, not a
				// distance back.
				stream.seek(destPos);
			}

			@Override
			public byte readByte() throws IOException {
				return stream.read();
			}
		});
		// Only these three fields carry over from the Id3Metadata.
		MetaData m = new MetaData();
		m.setTitle(id3.getTitle());
		m.setArtist(id3.getArtist());
		m.setAlbum(id3.getAlbum());
		return m;
	}

	@Override
	public Format getFormat() {
		return Format.OGG;
	}
}
