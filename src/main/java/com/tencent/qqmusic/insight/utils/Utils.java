/*
 * Small file and gzip helpers. gzip and gunzip work on whole byte arrays in memory and throw on
 * failure. zipData and unzipData wrap them, log the input size, and return null both for null
 * input and for a failed conversion. deleteFile removes a writable regular file and swallows every
 * error.
 */
package com.tencent.qqmusic.insight.utils;

import com.tencent.qqmusic.innovation.common.logging.MLog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class Utils {

	public final static String TAG = "Utils";

	public static void deleteFile(String path) {

		if (path == null) {
			return;
		}

		try {
			final File f = new File(path);

			// Directories, missing paths and read-only files are left alone, and the boolean
			// returned by delete is ignored.
			if (f.isFile() && f.exists() && f.canWrite()) {
				f.delete();
			}
		} catch (final Throwable e) {
		}
	}

	public static byte[] gunzip(final byte[] in) throws Exception {
		final ByteArrayInputStream inStream = new ByteArrayInputStream(in);
		final GZIPInputStream in_gzip = new GZIPInputStream(inStream);
		final byte[] buf = new byte[1024];
		final ByteArrayOutputStream bout = new ByteArrayOutputStream();

		while (true) {
			// Reads in 1024-byte chunks until read returns -1 at the end of the gzip stream.
			final int l = in_gzip.read(buf, 0, 1024);

			if (l == -1) {
				break;
			}
			bout.write(buf, 0, l);
		}

		final byte[] out = bout.toByteArray();
		bout.flush();
		bout.close();
		in_gzip.close();
		inStream.close();
		return out;
	}

	public static byte[] unzipData(final byte[] data) {

		if (data == null) {
			return data;
		}

		MLog.i(TAG, "[unzipData] Unzip " + data.length);

		byte[] zipData = null;

		try {
			zipData = gunzip(data);
		} catch (final Throwable e) {
			MLog.e(TAG, "[zipData] err=", e);
		}

		return zipData;
	}

	public static byte[] gzip(final byte[] in) throws Exception {

        final ByteArrayOutputStream bout = new ByteArrayOutputStream();
        final GZIPOutputStream out_gzip = new GZIPOutputStream(bout);
        out_gzip.write(in);
        // finish writes the last compressed block and the gzip trailer into bout. Without it, the
        // bytes taken from bout would be an incomplete stream.
        out_gzip.finish();
        out_gzip.close();
        final byte[] out = bout.toByteArray();
        bout.close();
        return out;
	}

	public static byte[] zipData(final byte[] data) {

		if (data == null) {
			return data;
		}

		MLog.i(TAG, "[zipData] Zip " + data.length);

		byte[] zipData = null;

		try {
			zipData = gzip(data);
		} catch (final Throwable e) {
			MLog.e(TAG, "[zipData] err=", e);
		}

		return zipData;
	}
}
