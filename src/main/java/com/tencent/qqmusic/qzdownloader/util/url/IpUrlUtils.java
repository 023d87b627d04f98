package com.tencent.qqmusic.qzdownloader.util.url;

import android.net.Uri;

/** Url forms of the downloader's requests. */
public final class IpUrlUtils {
    private IpUrlUtils() {
    }

    /** The url to open; an IP form is already written into it by the strategy, so it is kept. */
    public static String toIpUrl(String url) {
        return url;
    }

    /** The Referer of a request: the scheme and host of its url. */
    public static String getReferer(String url) {
        if (url == null) {
            return null;
        }
        Uri uri = Uri.parse(url);
        return uri.getScheme() == null || uri.getHost() == null ? null : uri.getScheme() + "://" + uri.getHost();
    }
}
