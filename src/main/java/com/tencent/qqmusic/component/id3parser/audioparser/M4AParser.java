/*
 * Walks the MP4 box tree to pull album, artist and title from iTunes text atoms. It requires the
 * first box to be ftyp and skips it, then reads 8-byte box headers in a loop. Known container
 * boxes are entered by continuing without skipping their body. The meta box also drops its 4-byte
 * version and flags. For ©alb, ©ART, ©nam and ©day, the nested data box is read and its payload
 * decoded as UTF-8. Other boxes are skipped by their declared size. Any error ends the walk, and
 * fields already set are kept.
 */
package com.tencent.qqmusic.component.id3parser.audioparser;

import com.tencent.qqmusic.component.id3parser.Format;
import com.tencent.qqmusic.component.id3parser.LogUtil;
import com.tencent.qqmusic.component.id3parser.MetaData;
import com.tencent.qqmusic.component.id3parser.sourcereader.IStream;

import java.io.IOException;

public class M4AParser implements IAudioParser {

	public static final String logTag = "M4AParser";

	public static final int typeNone = 0;
	public static final int typeAlbum = 1;
	public static final int typeArtist = 2;
	public static final int typeTitle = 3;
	public static final int typeYear = 4;
	public static final int typeOther = 5;

	@Override
	public MetaData parse(IStream stream) throws IOException {
		MetaData m4AMetaData = new MetaData();

		try {
			byte byte4[] = new byte[4];

			stream.readFully(byte4, 0, 4);
			// space is the ftyp box size including its own 8-byte header, so skipping space - 8
			// after reading the header lands on the next box.
			int space = readBigEndianInt(byte4);

			stream.readFully(byte4, 0, 4);
			if (byte4[0] == 'f' && byte4[1] == 't' && byte4[2] == 'y' && byte4[3] == 'p') {
				stream.skip(space - 8);

				byte head[] = new byte[8];
				byte size[] = new byte[8];

				int currSpace = 0;
				// Each pass consumes one header: a 4-byte big-endian size, then a 4-byte type in
				// head[4..7].
				while (stream.read(head) != -1) {
					if (head[4] == 'm' && head[5] == 'o' && head[6] == 'o' && head[7] == 'v') {
						continue;
					}
					if (head[4] == 't' && head[5] == 'r' && head[6] == 'a' && head[7] == 'k') {
						continue;
					}
					if (head[4] == 'm' && head[5] == 'd' && head[6] == 'i' && head[7] == 'a') {
						continue;
					}
					if (head[4] == 'm' && head[5] == 'i' && head[6] == 'n' && head[7] == 'f') {
						continue;
					}
					if (head[4] == 's' && head[5] == 't' && head[6] == 'b' && head[7] == 'l') {
						continue;
					}
					if (head[4] == 'u' && head[5] == 'd' && head[6] == 't' && head[7] == 'a') {
						continue;
					}
					if (head[4] == 'i' && head[5] == 'l' && head[6] == 's' && head[7] == 't') {
						continue;
					}
					if (head[4] == 'm' && head[5] == 'o' && head[6] == 'o' && head[7] == 'v') {
						continue;
					}
					// meta is a full box: 4 bytes of version and flags come before its children,
					// hence the extra skip.
					if (head[4] == 'm' && head[5] == 'e' && head[6] == 't' && head[7] == 'a') {
						stream.skip(4);
						continue;
					}
					int infoType = typeNone;

					// 0xA9 ('©') starts the iTunes text atoms
					if (head[4] == -87) {
						if (head[5] == 'a' && head[6] == 'l' && head[7] == 'b') {
							infoType = typeAlbum;
						} else if (head[5] == 'A' && head[6] == 'R' && head[7] == 'T') {
							infoType = typeArtist;
						} else if (head[5] == 'n' && head[6] == 'a' && head[7] == 'm') {
							infoType = typeTitle;
						} else if (head[5] == 'd' && head[6] == 'a' && head[7] == 'y') {
							infoType = typeYear;
						}
					} else if (head[4] == 'c' && head[5] == 'o' && head[6] == 'v' && head[7] == 'r') {
						// Cover art can be large, so the whole box is skipped using its size minus
						// the header already read.
						currSpace = readBigEndianInt(head);
						stream.skip(currSpace - 8);
						continue;
					} else {
						currSpace = readBigEndianInt(head);
						stream.skip(currSpace - 8);
					}
					if (infoType != typeNone) {
						stream.readFully(size, 0, 8);
						currSpace = readBigEndianInt(size);
						// A data box header is followed by an 8-byte type indicator and locale
						// before the text, which the skip passes over.
						if (size[4] == 'd' && size[5] == 'a' && size[6] == 't' && size[7] == 'a') {
							stream.skip(8);
						}

						else {
							continue;
						}

						// currSpace is the data box size. Removing the 8-byte header and the 8
						// skipped bytes leaves the text length, so a size of 21 gives 5 text
						// bytes.
						if (currSpace > 16) {
							currSpace -= 16;
							byte value[] = new byte[currSpace];
							stream.readFully(value, 0, currSpace);

							switch (infoType) {
							case typeAlbum:
								m4AMetaData.setAlbum(new String(value, 0, currSpace, "utf-8").trim());
								break;
							case typeArtist:
								m4AMetaData.setArtist(new String(value, 0, currSpace, "utf-8").trim());
								break;
							case typeTitle:
								m4AMetaData.setTitle(new String(value, 0, currSpace, "utf-8").trim());
								break;
							// Year atoms are recognised and read, but the value is not stored.
							case typeYear:
								break;
							default:
								break;
							}
						}
					}
				}
			}
		} catch (Throwable throwable) {
			LogUtil.LOGGER.errorThrowable(logTag, throwable);
		}

		return m4AMetaData;
	}

	@Override
	public Format getFormat() {
		return Format.M4A;
	}

	/**
	 * Combines the first four bytes, most significant first: 00 00 00 18 gives 24. A set top bit
	 * yields a negative int.
	 */
	public final int readBigEndianInt(byte[] Buffer) {
		// -- read data leng, 4 byte, big endian.
		int ret = ((Buffer[0] & 0xFF) << 24);
		ret |= ((Buffer[1] & 0xFF) << 16);
		ret |= ((Buffer[2] & 0xFF) << 8);
		ret |= (Buffer[3] & 0xFF);
		return ret;
	}

}
