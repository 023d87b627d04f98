/*
 * Turns a download url into a lookup key by keeping only the part from the first slash after the
 * scheme. Input that is empty or is not a network url according to NetworkUtils.isNetworkUrl comes
 * back unchanged. PATH_ONLY keeps the query and fragment. PATH_NO_FRAGMENT runs the same
 * extraction and then drops everything from the fragment marker on. Both shared instances have no
 * fields, so they can be used from any caller.
 */
package com.tencent.blackkey.backend.frameworks.qznetwork.downloader;

import android.text.TextUtils;

import com.tencent.qqmusic.qzdownloader.utils.NetworkUtils;

/**
 * 从下载URL中提取path部分
 */
public abstract class UrlPathResolver {
    public static final UrlPathResolver PATH_ONLY;
    public static final UrlPathResolver PATH_NO_FRAGMENT;
    private static final String HTTP_PREFIX = "http://";
    private static final String HTTPS_PREFIX = "https://";

    static {
        PATH_ONLY = new PathResolver();
        PATH_NO_FRAGMENT = new FragmentStrippingResolver();
    }

    /**
     * Called by resolve only after the empty and non-network checks, so an implementation can
     * assume a non-empty network url.
     */
    public abstract String extractPath(String url);

    public final String resolve(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        if (!NetworkUtils.isNetworkUrl(url)) {
            return url;
        }
        return extractPath(url);
    }

    static class PathResolver extends UrlPathResolver {
        private PathResolver() {
        }

        @Override
        public String extractPath(String url) {
            String path = null;
            int i = 0;
            String lowerCaseUrl = url;
            if (startsWithIgnoreCase(lowerCaseUrl, "http://")) {
                i = 7;
            } else if (startsWithIgnoreCase(lowerCaseUrl, "https://")) {
                i = 8;
            }
            int slashIndex = -1;

            if (i > 0) {
                slashIndex = lowerCaseUrl.indexOf("/", i);
            } else {
                // Without a known scheme the search starts at index 0, so the first slash anywhere
                // in the string starts the path.
                slashIndex = lowerCaseUrl.indexOf("/");
            }
            if (slashIndex != -1) {
                path = url.substring(slashIndex);
            }
            return path;
        }
    }

    /**
     * Returns true when both refer to the same string, false when either is null, and otherwise
     * compares the first match.length() chars ignoring case.
     */
    private static boolean startsWithIgnoreCase(String src, String match) {
        return src == match ? true : (src != null && match != null ? src.regionMatches(true, 0, match, 0, match.length()) : false);
    }

    static final class FragmentStrippingResolver extends PathResolver {
        private FragmentStrippingResolver() {
            super();
        }

        @Override
        public final String extractPath(String url) {
            // A null or empty path from the parent is returned as is. Otherwise /a/b?x=1#f becomes
            // /a/b?x=1, and a path without a fragment is returned whole.
            String path = super.extractPath(url);
            if (TextUtils.isEmpty(path)) {
                return path;
            } else {
                // 去掉 '#' 之后的片段
                int fragmentIndex = path.indexOf(35);
                // The cut happens only at an index above 0, so a marker at the very start would
                // leave the path unchanged. Paths from the parent always start with a slash, so
                // the marker cannot be at index 0.
                String cleanPath = fragmentIndex > 0 ? path.substring(0, fragmentIndex) : path;
                return cleanPath;
            }
        }
    }

}
