/*
 * Builds Compression objects that choose by METHOD between the JDK zlib and gzip streams and a
 * hand-written Snappy codec. Each call works only on its own arguments and keeps nothing between
 * calls. Any exception, including one from malformed input, is caught and turned into null, while
 * NONE returns the very array it was given.
 */
package com.tencent.wns.util.compress;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.InflaterInputStream;

/**
 * The codecs of the packet flags: ZIP is zlib, GZIP is gzip, SNAPPY the raw Snappy format
 * (written as literals only), NONE hands the data back.
 */
public final class CompressionFactory {
	public enum METHOD { NONE, ZIP, GZIP, SNAPPY }

	private CompressionFactory() {
	}

	/**
	 * A null method gives no codec at all, so callers must check the result before using it.
	 */
	public static Compression createCompression(final METHOD method) {
		if (method == null) {
			return null;
		}
		return new Compression() {
			@Override
			public byte[] compress(byte[] data) {
				if (data == null) {
					return null;
				}
				try {
					switch (method) {
					case ZIP: return stream(data, true, false);
					case GZIP: return stream(data, true, true);
					case SNAPPY: return snappyCompress(data);
					default: return data;
					}
				} catch (Exception e) {
					return null;
				}
			}

			@Override
			public byte[] decompress(byte[] data) {
				if (data == null) {
					return null;
				}
				try {
					switch (method) {
					case ZIP: return stream(data, false, false);
					case GZIP: return stream(data, false, true);
					case SNAPPY: return snappyDecompress(data);
					default: return data;
					}
				} catch (Exception e) {
					return null;
				}
			}
		};
	}

	private static byte[] stream(byte[] data, boolean compress, boolean gzip) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream(data.length);
		if (compress) {
			// Closing the stream in try-with-resources writes the final compressed block and
			// trailer, so toByteArray is read only after this block ends.
			try (OutputStream out = gzip ? new GZIPOutputStream(bytes) : new DeflaterOutputStream(bytes)) {
				out.write(data);
			}
		} else {
			try (InputStream in = gzip ? new GZIPInputStream(new ByteArrayInputStream(data))
					: new InflaterInputStream(new ByteArrayInputStream(data))) {
				byte[] buffer = new byte[4096];
				for (int n; (n = in.read(buffer)) > 0; ) {
					bytes.write(buffer, 0, n);
				}
			}
		}
		return bytes.toByteArray();
	}

	static byte[] snappyCompress(byte[] data) {
		ByteArrayOutputStream out = new ByteArrayOutputStream(data.length + 16);
		// Writes the uncompressed length as a little-endian base-128 varint: 100 is the one byte
		// 0x64, and 300 is 0xAC then 0x02.
		for (long n = data.length; ; n >>>= 7) {
			if (n < 0x80) { out.write((int) n); break; }
			out.write((int) (n & 0x7f) | 0x80);
		}
		// Each literal covers at most 65536 bytes, so the stored length minus one fits in two
		// bytes (65535 at most).
		for (int pos = 0; pos < data.length; pos += 65536) {
			int len = Math.min(65536, data.length - pos) - 1;
			// A length minus one under 60 sits in the tag, while tag values 60 and 61 mean one or
			// two trailing length bytes. Example: 100 bytes give the varint 0x64, tag 240, byte
			// 99, then the data, for 102 bytes in all.
			if (len < 60) {
				out.write(len << 2);
			} else if (len < 256) {
				out.write(60 << 2); out.write(len);
			} else {
				out.write(61 << 2); out.write(len & 0xff); out.write(len >>> 8);
			}
			out.write(data, pos, len + 1);
		}
		return out.toByteArray();
	}

	/**
	 * Empty or truncated input runs past the array and throws, which the Compression wrapper turns
	 * into null.
	 */
	static byte[] snappyDecompress(byte[] in) {
		int pos = 0, length = 0;
		for (int shift = 0; ; shift += 7) {
			int b = in[pos++] & 0xff;
			length |= (b & 0x7f) << shift;
			if (b < 0x80) break;
		}
		byte[] out = new byte[length];
		int op = 0;
		while (pos < in.length) {
			int tag = in[pos++] & 0xff;
			int type = tag & 3;
			if (type == 0) {
				int len = tag >>> 2;
				// Tag lengths 60 to 63 say that the real length follows in 1 to 4 little-endian
				// bytes.
				if (len >= 60) {
					int extra = len - 59;
					len = 0;
					for (int i = 0; i < extra; i++) len |= (in[pos++] & 0xff) << (8 * i);
				}
				len++;
				System.arraycopy(in, pos, out, op, len);
				pos += len;
				op += len;
				continue;
			}
			int len, offset;
			if (type == 1) {
				// Type 1 copies 4 to 11 bytes with an 11-bit offset, three bits from the tag and
				// one byte. Types 2 and 3 use a 6-bit length with a 2- or 4-byte offset.
				len = ((tag >>> 2) & 7) + 4;
				offset = ((tag >>> 5) << 8) | (in[pos++] & 0xff);
			} else {
				len = (tag >>> 2) + 1;
				offset = 0;
				int count = type == 2 ? 2 : 4;
				for (int i = 0; i < count; i++) offset |= (in[pos++] & 0xff) << (8 * i);
			}
			if (offset <= 0 || offset > op) {
				throw new IllegalArgumentException("bad snappy offset " + offset);
			}
			// Copies byte by byte so that an offset shorter than len repeats a pattern: offset 1
			// and len 4 after an 'a' write four more 'a'.
			for (int i = 0; i < len; i++, op++) out[op] = out[op - offset];
		}
		// The output must fill exactly the length read from the header; a shortfall is an error.
		if (op != length) {
			throw new IllegalArgumentException("snappy length " + op + " != " + length);
		}
		return out;
	}
}
