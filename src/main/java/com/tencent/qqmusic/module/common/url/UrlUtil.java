package com.tencent.qqmusic.module.common.url;

import android.net.Uri;

/** Pieces of URLs: host, domain, scheme-and-host prefix, and query parameters. */
public final class UrlUtil {
    private UrlUtil() {
    }

    /** The host of the URL ("" when it has none or can't be parsed). */
    public static String getHost(String url) {
        if (url == null || url.isEmpty()) return "";
        String host = Uri.parse(url.contains("://") ? url : "http://" + url).getHost();
        return host == null ? "" : host;
    }

    public static String getDomain(String url) {
        return getHost(url);
    }

    /** "host/" of a URL: what lies between the scheme and the first '/' of the path. */
    public static String extractPrefix(String url) {
        if (url == null) return "";
        String rest = url.contains("://") ? url.substring(url.indexOf("://") + 3) : url;
        int slash = rest.indexOf('/');
        return formatPrefix(slash < 0 ? rest : rest.substring(0, slash));
    }

    /** The prefix with one trailing '/'. */
    public static String formatPrefix(String prefix) {
        if (prefix == null) return "/";
        return prefix.endsWith("/") ? prefix : prefix + "/";
    }

    /** Appends key=value as a query parameter (value URL-encoded). */
    public static String appendParam(String url, String key, String value) {
        if (url == null) return null;
        int hash = url.indexOf('#');
        String base = hash < 0 ? url : url.substring(0, hash);
        String frag = hash < 0 ? "" : url.substring(hash);
        char sep = base.indexOf('?') < 0 ? '?' : (base.endsWith("?") || base.endsWith("&") ? 0 : '&');
        return base + (sep == 0 ? "" : String.valueOf(sep)) + key + "=" + Uri.encode(value) + frag;
    }

    public static String addParam(String url, String key, String value) {
        return appendParam(url, key, value);
    }
}
