/*
 * Maps a url to a shorter string used in its place. resolveUrl calls the abstract resolve only for
 * non-empty urls that NetworkUtils accepts and returns any other url unchanged. PathResolver keeps
 * the part from the first '/' after the host, and FragmentStripper also cuts at '#'. Both are
 * exposed as shared static instances.
 */
package com.tencent.qqmusic.qzdownloader.downloader;

import android.text.TextUtils;

import com.tencent.qqmusic.qzdownloader.utils.NetworkUtils;

public abstract class UrlResolver {

    private static final String HTTP_PREFIX = "http://";
    private static final String HTTPS_PREFIX = "https://";

    private static boolean startsWithIgnoreCase(final String s, final String target) {
        // Checks reference equality, which also returns true when both are null.
        if (s == target) {
            return true;
        }

        if (s == null || target == null) {
            return false;
        }

        // Compares the first target.length() characters ignoring case, and returns false when s is
        // shorter than target.
        return s.regionMatches(true, 0, target, 0, target.length());
    }

    public abstract String resolve(String url);

    public final String resolveUrl(final String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }

        if (NetworkUtils.isValidUrl(url)) {
            return resolve(url);
        }

        return url;
    }

    static class PathResolver extends UrlResolver {

        private PathResolver() {
        }

        @Override
        public String resolve(final String url) {
            final int startIdx;
            int idx;

            if (startsWithIgnoreCase(url, HTTP_PREFIX)) {
                startIdx = HTTP_PREFIX.length();
                idx = url.indexOf("/", startIdx);
            } else if (startsWithIgnoreCase(url, HTTPS_PREFIX)) {
                startIdx = HTTPS_PREFIX.length();
                idx = url.indexOf("/", startIdx);
            } else {
                // Without an http or https prefix, the cut is at the first '/', so "host/a" gives
                // "/a".
                idx = url.indexOf("/");
            }

            return idx == -1 ? null : url.substring(idx);
        }
    }

    /**
     * 内置的PathResolver，取URL中主机名之后的路径部分
     * 如需要使用业务自定义的UrlResolver，可通过setUrlResolver()接口设置
     */
    public static final UrlResolver PATH_RESOLVER = new PathResolver();

    static final class FragmentStripper extends PathResolver {

        private FragmentStripper() {
        }

        @Override
        public final String resolve(final String url) {
            final String resolvedUrl = super.resolve(url);
            if (TextUtils.isEmpty(resolvedUrl)) {
                return resolvedUrl;
            }

            final int idx = resolvedUrl.indexOf('#');
            return idx > 0 ? resolvedUrl.substring(0, idx) : resolvedUrl;
        }
    }

    /**
     * 内置的FragmentStripper，在路径基础上去除URL中'#'之后的部分
     */
    public static final UrlResolver FRAGMENT_STRIPPER = new FragmentStripper();
}
