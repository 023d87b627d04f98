/*
 * Base for parsers of server replies, keeping a ResponseBundle entry and a MultiValueStore. Its
 * static helpers turn reply strings into numbers, booleans, Base64- or URL-decoded text and dates.
 * Each helper swallows parse errors and falls back to a fixed or given value instead of throwing.
 * The store helpers forward to MultiValueStore and do nothing when no store was given.
 */
package com.tencent.qqmusicwatch.network.session;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.tencent.blackkey.backend.frameworks.network.request.module.response.ResponseBundle;
import com.tencent.qqmusic.innovation.common.util.Base64;

import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 *
 * 服务器返回解析基类
 */
public abstract class BaseSessionParser {

    /**
     * Public and never assigned in this class, so callers or subclasses must set it.
     */
    public ResponseBundle.Entry callback;
    /**
     * May be null; every store helper below checks it before use.
     */
    public final MultiValueStore store;
    public static final int SUCCESS_CODE = 0;
    /**
     * Returned by getDefaultCode, which subclasses can override to supply a different code.
     */
    public static final int DEFAULT_CODE = 100;

    public BaseSessionParser(MultiValueStore store) {
        this.store = store;
    }

    public int getDefaultCode() {
        return DEFAULT_CODE;
    }

    /**
     * Falls back to defaultValue for null, empty or unparsable text. For example, "2.5" gives 2.5,
     * while "abc" gives defaultValue.
     */
    private static double parseDouble(String s, double defaultValue) {
        double result = defaultValue;
        if (s != null && s.length() > 0) {
            try {
                result = Double.parseDouble(s);
            } catch (Exception ignored) {
            }
        }
        return result;
    }

    // 为空或解析失败时固定返回0.5
    public static float parseFloat(String s, float defaultValue) {
        float result = 0.5f;
        if (s != null && s.length() > 0) {
            try {
                result = Float.parseFloat(s);
            } catch (Exception ignored) {
                result = 0.5f;
            }
        }
        return result;
    }

    /**
     * Same rule as parseDouble. For example, "12" gives 12, while "", "12a" and values outside the
     * int range all give defaultValue.
     */
    public static int parseInt(String s, int defaultValue) {
        int result = defaultValue;
        if (s != null && s.length() > 0) {
            try {
                result = Integer.parseInt(s);
            } catch (Exception ignored) {
            }
        }
        return result;
    }

    // 为空或解析失败时固定返回0
    public static long parseLong(String s, long defaultValue) {
        long result = 0L;
        if (s != null && s.length() > 0) {
            try {
                result = Long.parseLong(s);
            } catch (Exception ignored) {
                result = 0L;
            }
        }
        return result;
    }

    /**
     * Null or empty input gives "", and so does any failure such as bad Base64. Decoded bytes are
     * read as UTF-8.
     */
    public static String decodeString(String encoded) {
        String decoded;
        if (TextUtils.isEmpty(encoded)) {
            return "";
        }
        try {
            decoded = new String(Base64.decode(encoded), "UTF-8");
        } catch (Exception ignored) {
            decoded = "";
        }
        return decoded;
    }

    // 仅当值为1时返回true
    public static boolean parseBoolean(String s, boolean defaultValue) {
        boolean result = false;
        if (s != null && s.length() > 0) {
            try {
                if (Integer.valueOf(s) == 1) {
                    result = true;
                }
            } catch (Exception ignored) {
            }
        }

        return result;
    }

    /**
     * Returns zero both when there is no store and when the store holds no groups.
     */
    private int getStoreCount() {
        int result = 0;
        if (store != null) {
            result = store.getGroupCount();
        }
        return result;
    }

    public void clearStore() {
        if (store != null) {
            store.clearGroups();
        }
    }

    /**
     * The bytes only take effect if the store already has entries; see MultiValueStore.setRawData.
     */
    public void storeBytes(byte[] data) {
        if (store != null) {
            store.setRawData(data);
        }
    }

    /**
     * Returns null for null, empty or undecodable input; otherwise returns the UTF-8
     * percent-decoded text, so "a%20b" becomes "a b".
     */
    private static String urlDecode(String str) {
        if (str != null && str.length() > 0) {
            try {
                str = new String(URLDecoder.decode(str, "UTF-8"));
            } catch (Exception ignored) {
                str = null;
            }
        } else {
            str = null;
        }
        return str;
    }

    @SuppressLint("SimpleDateFormat")
    private static Date parseDate(String str) {
        Date date;
        SimpleDateFormat ft = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
        try {
            return ft.parse(str);
        } catch (Exception ignored) {
            date = new Date();
        }
        return date;
    }

    /**
     * getBytes uses the platform default charset, unlike the fixed UTF-8 in decodeString.
     */
    private void saveString(String str) {
        storeBytes(str.getBytes());
    }

}
