package com.tencent.qqmusic.qzdownloader.downloader.net;

import android.content.Context;
import android.net.Uri;

import com.tencent.qqmusic.qzdownloader.utils.NetworkUtils;

import java.util.regex.Pattern;

/** Url helpers of the downloader. */
public final class UrlUtils {
    private UrlUtils() {
    }

    /** Names temp files per app: the package name, or "qzdownloader" without a context. */
    public static String getIdentifier(Context context) {
        return context == null ? "qzdownloader" : context.getPackageName();
    }

    public static boolean isValidUrl(String url) {
        return NetworkUtils.isValidUrl(url);
    }

    public static String extractHost(String url) {
        if (url == null) {
            return null;
        }
        return Uri.parse(url).getHost();
    }

    /** The port written in the url, or 0 when it has none. */
    public static int extractPort(String url) {
        if (url == null) {
            return 0;
        }
        int port = Uri.parse(url).getPort();
        return port > 0 ? port : 0;
    }

    /** A pattern matching the url's host and written port, for replacing them with an address. */
    public static String extractHostPattern(String url) {
        String host = extractHost(url);
        if (host == null) {
            return null;
        }
        int port = extractPort(url);
        return Pattern.quote(port > 0 ? host + ":" + port : host);
    }

    public static int countChar(String s, char c) {
        int count = 0;
        if (s != null) {
            for (int i = 0; i < s.length(); i++) {
                if (s.charAt(i) == c) {
                    count++;
                }
            }
        }
        return count;
    }

    public static boolean isValidPort(int port) {
        return port > 0 && port <= 65535;
    }
}
