/*
 * Abstract base for a parsed reply. It hands raw data to an optional Reader and exposes that
 * reader's results, and with no reader the reader-backed calls do nothing or return 0. The static
 * helpers convert the string values a Reader produces into typed values. Instead of throwing, they
 * return the caller's default, an empty string, null or the current time.
 */
package com.tencent.qqmusiccommon.util.parser;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.tencent.qqmusic.module.common.transcode.Base64;

import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 解析结果的基类，解析后的字段值通过reader获取
 */
public abstract class Response {

	public static final int CODE_NONE = 0;
	public static final int CODE_SUCCESS = 100;
	/**
	 * 用于获取解析后的字段值
	 */
	public transient final @Nullable Reader reader;

	public Response() {
		this(null);
	}

	public Response(@Nullable Reader reader) {
		this.reader = reader;
	}

	public void clearGroups() {
		if (reader != null) {
			reader.clearGroups();
		}
	}
	
	public int getGroupCount() {
		if(reader != null) {
			return reader.getGroupCount();
		}
		return 0;
	}

	public void setData(String reply) {
		// getBytes uses the platform default charset.
		setData(reply.getBytes());
	}
	
	public void setData(byte[] data) {
		if (reader != null) {
			reader.setDataAndParse(data);
		}
	}
	
	public int getCode() {
		// The base class always reports CODE_SUCCESS.
		return CODE_SUCCESS;
	}
	
	@SuppressWarnings("deprecation")
	public static String decodeBase64(String str) {
		if (!TextUtils.isEmpty(str)) {
			try {
				// Any decode failure is swallowed and "" is returned, just as for empty input.
				return new String(Base64.decode(str), "UTF-8");
			} catch (Exception e) {

			}
		}
		return "";
	}
	
	public static boolean parseBoolean(String str, boolean defaltValue) {
		if (str == null || str.length() <= 0) {
			return defaltValue;
		}
		try {
			// Only an integer equal to 1 gives true, matching JsonReader's mapping of true to "1".
			// "2" gives false, and "true" is not an integer, so it returns the default.
			int num = Integer.valueOf(str);
			return num == 1 ? true : false;
		} catch (Exception e) {
		}
		return defaltValue;
	}

	public static double parseDouble(String str, double defaltValue) {
		if (str == null || str.length() <= 0) {
			return defaltValue;
		}
		try {
			double num = Double.parseDouble(str);
			return num;
		} catch (Exception e) {
		}
		return defaltValue;
	}

	public static float parseFloat(String str, float defaltValue) {
		if (str == null || str.length() <= 0) {
			return defaltValue;
		}
		try {
			float num = Float.parseFloat(str);
			return num;
		} catch (Exception e) {
		}
		return defaltValue;
	}

	public static int parseInt(String str, int defaltValue) {
		if (str == null || str.length() <= 0) {
			return defaltValue;
		}
		try {
			int num = Integer.parseInt(str);
			return num;
		} catch (Exception e) {
		}
		return defaltValue;
	}

	public static long parseLong(String str, long defaltValue) {
		if (str == null || str.length() <= 0) {
			return defaltValue;
		}
		try {
			long num = Long.parseLong(str);
			return num;
		} catch (Exception e) {
		}
		return defaltValue;
	}

	public static Date parseDate(String str) {
		// Expects every field separated by dashes. A null or mismatched string returns the current
		// time rather than failing.
		SimpleDateFormat parser = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
		try {
			return parser.parse(str);
		} catch (Exception e) {
			return new Date();
		}
	}

	@SuppressWarnings("deprecation")
	public static String urlDecode(String value) {
		if (value == null || value.length() <= 0) {
			return null;
		}
		try {
			// A '+' decodes to a space. Malformed percent escapes return null.
			return new String(URLDecoder.decode(value, "UTF-8"));
		} catch (Exception e) {
			return null;
		}
	}

}
