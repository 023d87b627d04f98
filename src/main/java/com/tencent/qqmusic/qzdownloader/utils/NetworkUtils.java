/*
 * Reads the active network from ConnectivityManager and turns it into yes/no answers or a small
 * report record, with a null context or no active network giving false or null. URL checks are
 * string tests only, and the proxy comes from the http.proxyHost and http.proxyPort system
 * properties.
 */
package com.tencent.qqmusic.qzdownloader.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.text.TextUtils;

/** Network state and URL checks of the downloader. */
public final class NetworkUtils {
    private NetworkUtils() {
    }

    private static android.net.NetworkInfo activeNetwork(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Both the service and its active network may be null, so the result is null instead of an
        // exception.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    /** True while some network is connected (or connecting). */
    public static boolean isNetworkAvailable(Context context) {
        android.net.NetworkInfo info = activeNetwork(context);
        // A network that is still connecting counts here; isConnected needs a finished connection.
        return info != null && info.isConnectedOrConnecting();
    }

    public static boolean isConnected(Context context) {
        android.net.NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    public static boolean isMobileNetwork(Context context) {
        android.net.NetworkInfo info = activeNetwork(context);
        // Only TYPE_MOBILE matches, so a connected Wi-Fi network gives false.
        return info != null && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    /** An http or https URL. */
    public static boolean isNetworkUrl(String url) {
        return url != null && (url.regionMatches(true, 0, "http://", 0, 7) || url.regionMatches(true, 0, "https://", 0, 8));
    }

    /** A network URL with something after the scheme. */
    public static boolean isValidUrl(String url) {
        if (TextUtils.isEmpty(url) || !isNetworkUrl(url)) {
            return false;
        }
        int start = url.indexOf("://") + 3;
        return url.length() > start;
    }

    /** A proxy host and port. */
    public static final class ProxyConfig {
        public final String host;
        public final int port;

        public ProxyConfig(String host, int port) {
            this.host = host;
            this.port = port;
        }
    }

    /** The active network's type and name, for reports. */
    public static final class NetworkInfo {
        public final String typeName;
        public final String extraInfo;

        public NetworkInfo(String typeName, String extraInfo) {
            this.typeName = typeName;
            this.extraInfo = extraInfo;
        }

        @Override
        public String toString() {
            // Prints "typeName/extraInfo", or the type name alone when extraInfo is null.
            return typeName + (extraInfo == null ? "" : "/" + extraInfo);
        }
    }

    public static NetworkInfo getNetworkInfo(Context context) {
        android.net.NetworkInfo info = activeNetwork(context);
        return info == null ? null : new NetworkInfo(info.getTypeName(), info.getExtraInfo());
    }

    /** The system's default proxy when one is set; null otherwise (apnProxy is kept for the callers). */
    public static ProxyConfig getProxyConfig(Context context, boolean apnProxy) {
        String host = System.getProperty("http.proxyHost");
        String port = System.getProperty("http.proxyPort");
        if (TextUtils.isEmpty(host) || TextUtils.isEmpty(port)) {
            return null;
        }
        try {
            // A port that is not an int, such as "80a", yields null instead of an exception.
            return new ProxyConfig(host, Integer.parseInt(port));
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
