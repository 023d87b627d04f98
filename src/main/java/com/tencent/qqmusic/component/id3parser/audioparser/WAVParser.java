/*
 * Extracts artist, title and album from a RIFF WAVE file's LIST/INFO chunk. parse checks the
 * RIFF/WAVE header, requires a fmt chunk next and skips its body, then looks at the following
 * chunk. A LIST chunk is read at once. A fact chunk or any other chunk is skipped, and the chunk
 * after it must be LIST. The LIST body goes to parseInfoChunk, which walks its sub-chunks and
 * decodes the chosen ones with a single detected encoding. Any thrown error yields an empty
 * MetaData, never null.
 */
package com.tencent.qqmusic.component.id3parser.audioparser;

import com.tencent.qqmusic.component.id3parser.Format;
import com.tencent.qqmusic.component.id3parser.LogUtil;
import com.tencent.qqmusic.component.id3parser.MetaData;
import com.tencent.qqmusic.component.id3parser.encode.EncodingDetector;
import com.tencent.qqmusic.component.id3parser.encode.EncodingGuess;
import com.tencent.qqmusic.component.id3parser.sourcereader.IStream;

import java.io.IOException;

public class WAVParser implements IAudioParser {

	public static final String logTag = "WAVParser";

	public static final String RIFF_TAG = "RIFF";
	public static final String WAVE_TAG = "WAVE";
	public static final String FMT_TAG = "fmt";
	public static final String INFO_TAG = "INFO";
	public static final String FACT_TAG = "fact";
	public static final String LIST_TAG = "LIST";
	public static final String IART_TAG = "IART";
	public static final String INAM_TAG = "INAM";
	public static final String TAPE_TAG = "TAPE";
	public static final String IPRD_TAG = "IPRD";

	/**
	 * A chunk header is a 4-byte id followed by a 4-byte little-endian length; SIZE_FOUR_CC is the
	 * id alone.
	 */
	public static final int SIZE = 8;
	public static final int SIZE_FOUR_CC = 4;

	@Override
	public MetaData parse(IStream stream) throws IOException {
		MetaData m = null;

		try {
			byte b_riff_header[] = new byte[SIZE];
			byte b_chunk_waves[] = new byte[SIZE_FOUR_CC];

			// The RIFF id is followed by a length that is read but never used. The four bytes
			// after it must be WAVE.
			stream.readFully(b_riff_header, 0, b_riff_header.length);
			stream.readFully(b_chunk_waves, 0, b_chunk_waves.length);

			String s_riff_header = new String(b_riff_header);
			String s_chunk_waves = new String(b_chunk_waves);

			if (!s_riff_header.startsWith(RIFF_TAG) || !WAVE_TAG.equals(s_chunk_waves)) {
				LogUtil.LOGGER.info(logTag, "file not starts with 'RIFF' or not has 'wave' flag!!!");
				m = new MetaData();
			} else {
				byte b_chunk_fmt[] = new byte[SIZE];
				stream.readFully(b_chunk_fmt, 0, b_chunk_fmt.length);
				String s_chunk_fmt = new String(b_chunk_fmt);
				// FMT_TAG has three characters, so startsWith accepts the id "fmt " with its
				// trailing space.
				if (!s_chunk_fmt.startsWith(FMT_TAG)) {
					LogUtil.LOGGER.info(logTag, "file does not have a 'fmt_' tag !!!");
					m = new MetaData();
				} else {
					int b_chunk_fmt_data_size = 0;
					// The length is little-endian with byte 4 lowest. Masking byte 7 with 0x7F
					// keeps the sum non-negative; for example, bytes 10 00 00 00 give 16.
					b_chunk_fmt_data_size += (b_chunk_fmt[7] & 0x7F) << 24;
					b_chunk_fmt_data_size += (b_chunk_fmt[6] & 0xFF) << 16;
					b_chunk_fmt_data_size += (b_chunk_fmt[5] & 0xFF) << 8;
					b_chunk_fmt_data_size += (b_chunk_fmt[4] & 0xFF);

					stream.skip(b_chunk_fmt_data_size);

					int b_chunk_next_size = 0;
					byte b_chunk_next_header[] = new byte[SIZE];
					stream.readFully(b_chunk_next_header, 0, b_chunk_next_header.length);
					String s_chunk_next_header = new String(b_chunk_next_header);
					
					if (s_chunk_next_header.startsWith(FACT_TAG)) {								
						LogUtil.LOGGER.info(logTag, "file has a 'fact' tag !!!");
						b_chunk_next_size += (b_chunk_next_header[7] & 0x7F) << 24;
						b_chunk_next_size += (b_chunk_next_header[6] & 0xFF) << 16;
						b_chunk_next_size += (b_chunk_next_header[5] & 0xFF) << 8;
						b_chunk_next_size += (b_chunk_next_header[4] & 0xFF);

						stream.skip(b_chunk_next_size);
					}
					else if(s_chunk_next_header.startsWith(LIST_TAG)) {
						b_chunk_next_size += (b_chunk_next_header[7] & 0x7F) << 24;
						b_chunk_next_size += (b_chunk_next_header[6] & 0xFF) << 16;
						b_chunk_next_size += (b_chunk_next_header[5] & 0xFF) << 8;
						b_chunk_next_size += (b_chunk_next_header[4] & 0xFF);
						// Clamped to the stream size, so a corrupt length cannot request an array
						// larger than the file.
						b_chunk_next_size = (int) Math.min(b_chunk_next_size, stream.getSize());
						byte b_chunk_data[] = new byte[b_chunk_next_size];
						// A short read leaves the tail of the array zero, and parseInfoChunk still
						// sees those bytes. The wanted and actual counts are logged.
						int readLen = stream.read(b_chunk_data, 0, b_chunk_next_size);
						LogUtil.LOGGER.debugFormatted(logTag, "[getWavID3] want=%d ,get=%d", b_chunk_next_size, readLen);
						return parseInfoChunk(b_chunk_data, stream.toString());
					}
					else {
						b_chunk_next_size += (b_chunk_next_header[7] & 0x7F) << 24;
						b_chunk_next_size += (b_chunk_next_header[6] & 0xFF) << 16;
						b_chunk_next_size += (b_chunk_next_header[5] & 0xFF) << 8;
						b_chunk_next_size += (b_chunk_next_header[4] & 0xFF);

						// chunks are padded to an even length
						stream.skip(b_chunk_next_size + (b_chunk_next_size & 1));
					}
					
					b_chunk_next_header = new byte[SIZE];
					stream.readFully(b_chunk_next_header, 0, b_chunk_next_header.length);
					s_chunk_next_header = new String(b_chunk_next_header);

					// Only one chunk is skipped after fmt. If the next chunk is not LIST, the
					// result is an empty MetaData.
					if (!s_chunk_next_header.startsWith(LIST_TAG)) {
						LogUtil.LOGGER.info(logTag, "file does not hav a 'LIST' tag !!!");
						m = new MetaData();
					} else {
						b_chunk_next_size = (b_chunk_next_header[7] & 0x7F) << 24;
						b_chunk_next_size += (b_chunk_next_header[6] & 0xFF) << 16;
						b_chunk_next_size += (b_chunk_next_header[5] & 0xFF) << 8;
						b_chunk_next_size += (b_chunk_next_header[4] & 0xFF);
						b_chunk_next_size = (int) Math.min(b_chunk_next_size, stream.getSize());

						byte b_chunk_data[] = new byte[b_chunk_next_size];
						stream.readFully(b_chunk_data, 0, b_chunk_data.length);
						m = parseInfoChunk(b_chunk_data, stream.toString());
					}
				}
			}
		} catch (Throwable t) {
			LogUtil.LOGGER.errorWithCause(logTag, "File Not Found!!!", t);
			m = new MetaData();
		}

		return m;
	}

	@Override
	public Format getFormat() {
		return Format.WAV;
	}

	/**
	 * chunks must begin with INFO, otherwise an empty MetaData is returned. fileName is passed
	 * only to the encoding detector.
	 */
	public final MetaData parseInfoChunk(byte chunks[], String fileName) {
		MetaData metaData = new MetaData();

		byte info_tag[] = new byte[SIZE_FOUR_CC];
		System.arraycopy(chunks, 0, info_tag, 0, info_tag.length);

		if (!new String(info_tag).equals(INFO_TAG)) {
			LogUtil.LOGGER.info(logTag, "not start with INFO!");
			return metaData;
		}

		byte b_album_byte[] = null;
		byte b_artist_byte[] = null;
		byte b_title_byte[] = null;

		int readOffset = 4;
		// Stops once fewer than 8 bytes remain for another sub-chunk header.
		while (readOffset + SIZE <= chunks.length) {

			byte b_chunk_head[] = new byte[SIZE];
			System.arraycopy(chunks, readOffset, b_chunk_head, 0, b_chunk_head.length);
			readOffset += SIZE;

			int b_chunk_data_size = 0;
			b_chunk_data_size += (b_chunk_head[7] & 0x7F) << 24;
			b_chunk_data_size += (b_chunk_head[6] & 0xFF) << 16;
			b_chunk_data_size += (b_chunk_head[5] & 0xFF) << 8;
			b_chunk_data_size += (b_chunk_head[4] & 0xFF);

			// The copy is clamped to the bytes left, but readOffset advances by the declared size.
			// For example, a length of 20 with 12 bytes left copies 12 and moves past the end,
			// which ends the loop.
			byte b_chunk_data_byte[] = new byte[Math.min(b_chunk_data_size, chunks.length - readOffset)];
			System.arraycopy(chunks, readOffset, b_chunk_data_byte, 0, b_chunk_data_byte.length);
			readOffset += b_chunk_data_size;

			String chunkHeadTag = new String(b_chunk_head).substring(0, 4);
			if (chunkHeadTag.equals(IART_TAG)) {
				b_artist_byte = b_chunk_data_byte;
			} else if (chunkHeadTag.equals(INAM_TAG)) {
				b_title_byte = b_chunk_data_byte;
			} else if (chunkHeadTag.equals(TAPE_TAG) || (chunkHeadTag.equals(IPRD_TAG) && (b_album_byte == null || b_album_byte.length == 0))) {
				b_album_byte = b_chunk_data_byte;
			}
			// chunks are padded to an even length
			if (b_chunk_data_size % 2 != 0) {
				readOffset += 1;
			}

		}

		// The encoding is detected once from the whole chunk plus the three fields, and all three
		// strings are decoded with it. A field that was not found stays unset.
		if (b_album_byte != null || b_artist_byte != null || b_title_byte != null) {
			String encoding = EncodingDetector.detectSongEncoding(chunks, b_title_byte, b_album_byte, b_artist_byte, fileName);
			if (b_title_byte != null) {
				metaData.setTitle(EncodingGuess.decodeByName(b_title_byte, encoding).trim());
			}

			if (b_artist_byte != null) {
				metaData.setArtist(EncodingGuess.decodeByName(b_artist_byte, encoding).trim());
			}

			if (b_album_byte != null) {
				metaData.setAlbum(EncodingGuess.decodeByName(b_album_byte, encoding).trim());
			}
		}

		return metaData;
	}
}
