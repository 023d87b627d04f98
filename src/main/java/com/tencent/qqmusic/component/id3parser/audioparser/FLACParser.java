package com.tencent.qqmusic.component.id3parser.audioparser;

import com.tencent.qqmusic.component.id3parser.Buffer;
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
import java.util.Locale;

public class FLACParser implements IAudioParser {

	public static final String logTag = "FLACParser";

	public ITagParser id3v1Parser = new ID3V1Parser();
	public ITagParser id3v2Parser = new ID3V2Parser();
	public ITagParser apeTagParser = new APETagParser();

	@Override
	public MetaData parse(IStream stream) throws IOException {
		byte[] msg_data = null;
		try {
			byte[] head = new byte[4];

			int readCount = stream.read(head, 0, 4);
			if (4 != readCount) {
				throw new WrongReadLengthException(4, readCount);
			}

			if (!new String(head, "UTF-8").equals("fLaC")) {
				LogUtil.LOGGER.error(logTag, "not flac !!!! try to parse id3 ");
				MetaData metaData = id3v1Parser.parse(stream);
				if (metaData == null || metaData.isEmpty()) {
					return id3v2Parser.parse(stream);
				} else {
					return metaData;
				}
			}
			long nextPos = 4;
			int type;
			int len;
			boolean is_last_metadata_block;

			do {
				readCount = stream.read(head, 0, 4);
				if (4 != readCount) {
					throw new WrongReadLengthException(4, readCount);
				}

				nextPos += 4;

				// bit 0 (1 bit): last-metadata-block flag
				// bits 1-7: block type
				// 0 = STREAMINFO
				// 1 = PADDING
				// 2 = APPLICATION
				// 3 = SEEKTABLE
				// 4 = VORBIS_COMMENT
				// 5 = CUESHEET
				// 6 = PICTURE
				// 127 = -- invalid, to avoid confusion with a frame sync
				// code --

				// Metadata block header
				// 1 bit An unsigned integer whose value is True if this is the
				// last meta-data block before the audio blocks. blocktype
				// 7 bits An unsigned integer whose value determines the format
				// of the block data. length 24 bits An unsigned integer
				// specifying the number of bytes contained within the
				// metadata block not including the metadata block header.

				// first bit = last metadata block?
				// 表示 该block 已经是最后一个block
				is_last_metadata_block = ((head[0] & 0x00000080L) == 0x00000080L);

				type = (head[0] & 0x0000007f); // leaving here only 7 bits.

				// 计算出每个chunk 的大小
				len = ((head[1] & 0x000000ff) << 16) | ((head[2] & 0x000000ff) << 8) | (head[3] & 0x000000ff);

				if (type == 4) {
					break;
				}

				// the last block ends the search without skipping its data
				if (is_last_metadata_block) {
					break;
				}

				if (len > 0) {
					nextPos += len;
					stream.skip(len);
				}

			} while (nextPos <= 1024 * 1024);

			if (type == 4 && len > 0) {
				msg_data = new byte[len];
				LogUtil.LOGGER.debug(logTag, "[getFlacID3] length=" + len + " position=" + nextPos);

				readCount = stream.read(msg_data, 0, len);
				if (readCount != len) {
					throw new WrongReadLengthException(len, readCount);
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		try {
			Buffer b = new Buffer();
			if (msg_data != null) {
				b.setData(msg_data, msg_data.length);
				MetaData metaData = unpackVorbisComment(b);
				if (metaData.isEmpty()) {
					LogUtil.LOGGER.info(logTag, "[getFlacID3] try ape tag");
					metaData = apeTagParser.parse(stream);
					return metaData;
				} else {
					return metaData;
				}
			} else {
				LogUtil.LOGGER.error(logTag, "[getFlacID3] not find VORBIS_COMMENT");
			}

		} catch (Throwable t) {
			LogUtil.LOGGER.errorWithCause(logTag, "[getFlacID3] ", t);
		}

		return new MetaData();
	}

	@Override
	public Format getFormat() {
		return Format.FLAC;
	}

	/**
	 * Reads artist, title and album from a VORBIS_COMMENT block.
	 */
	public final MetaData unpackVorbisComment(Buffer buffer) {
		MetaData metaData = new MetaData();
		// vendor vorbis length
		int vendor_len = buffer.readBits(32);
		if (vendor_len >= 1024000) {
			LogUtil.LOGGER.debug(logTag, "[unpack] too long for" + vendor_len);
			return metaData;
		} else if (vendor_len < 0) {
			return metaData;
		}

		LogUtil.LOGGER.debug(logTag, "vendorLen..." + vendor_len);
		byte vendor_name[] = new byte[vendor_len];

		buffer.readBytes(vendor_name, vendor_len);

		// number of comments
		int comments = buffer.readBits(32);
		if (comments <= 0) {
			LogUtil.LOGGER.debug(logTag, "[unpack] return for comments=" + comments);
			return metaData;
		}

		byte entry[][] = new byte[comments][];
		for (int i = 0; i < comments; i++) {
			int length = buffer.readBits(32);

			if (length < 0) {
				LogUtil.LOGGER.debug(logTag, "[unpack] return for len=" + length);
				return metaData;
			}
			entry[i] = new byte[length];
			buffer.readBytes(entry[i], length);

			try {
				String str = new String(entry[i], "UTF-8");
				String upperStr = str.toUpperCase(Locale.ROOT);
				LogUtil.LOGGER.debug(logTag, "[unpack] str = " + str);
				if (upperStr.startsWith("ARTIST=")) {
					metaData.setArtist(str.substring(str.indexOf('=') + 1));
				} else if (upperStr.startsWith("TITLE=")) {
					metaData.setTitle(str.substring(str.indexOf('=') + 1));
				} else if (upperStr.startsWith("ALBUM=")) {
					metaData.setAlbum(str.substring(str.indexOf('=') + 1));
				}
			} catch (Exception e) {
				LogUtil.LOGGER.errorWithCause(logTag, "unpack", e);
			}

		}
		return metaData;
	}

}
