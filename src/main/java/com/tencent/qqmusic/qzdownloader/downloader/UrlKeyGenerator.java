/*
 * Turns a url into a cache key by dropping its scheme and host. generateKey returns empty or
 * non-network input unchanged and otherwise delegates to extractPath. DESPITE_DOMAIN keeps the
 * path, query and fragment, while DESPITE_HASH also cuts off the fragment.
 */
package com.tencent.qqmusic.qzdownloader.downloader;

import android.text.TextUtils;

import com.tencent.qqmusic.qzdownloader.utils.NetworkUtils;

public abstract class UrlKeyGenerator {
    public static final UrlKeyGenerator DESPITE_DOMAIN = new GeneratorDespiteDomain();
    public static final UrlKeyGenerator DESPITE_HASH = new GeneratorDespiteHash();

    public static final String HTTP_PREFIX = "http://";
    public static final String HTTPS_PREFIX = "https://";

    public final String generateKey(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        } else {
            return !NetworkUtils.isNetworkUrl(url) ? url : extractPath(url);
        }
    }

    public abstract String extractPath(String url);

    public static class GeneratorDespiteDomain extends UrlKeyGenerator {
        /**
         * The private constructors mean the two nested generators can be created only inside
         * UrlKeyGenerator.
         */
        private GeneratorDespiteDomain() {
        }

        @Override
        public String extractPath(String url) {
            int indexOfPath;
            if (startsWith(url, HTTP_PREFIX)) {
                indexOfPath = url.indexOf("/", HTTP_PREFIX.length());
            } else if (startsWith(url, HTTPS_PREFIX)) {
                indexOfPath = url.indexOf("/", HTTPS_PREFIX.length());
            } else {
                indexOfPath = url.indexOf("/");
            }
            return indexOfPath != -1 ? url.substring(indexOfPath) : null;
        }
    }

    public static class GeneratorDespiteHash extends GeneratorDespiteDomain {
        private GeneratorDespiteHash() {
        }

        @Override
        public String extractPath(String url) {
            String path = super.extractPath(url);
            if (TextUtils.isEmpty(path)) {
                return path;
            }
            int indexOfHash = path.indexOf('#');
            // The path from the parent starts with "/", so '#' is never at index 0; "/b?x#y"
            // becomes "/b?x".
            if (indexOfHash > 0) {
                path = path.substring(0, indexOfHash);
            }
            return path;
        }
    }

    /**
     * 判断s是否以matcher开头（忽略大小写）
     * @param s 目标字符串
     * @param matcher 根据matcher来判断s是否以matcher开头
     */
    public static boolean startsWith(String s, String matcher) {
        return startsWithIgnoreCase(s, matcher);
    }

    /**
     * 忽略大小写判断s是否以matcher开头
     */
    public static boolean startsWithIgnoreCase(String s, String matcher) {
        // Identical references match, including two nulls, and a single null does not.
        // regionMatches returns false when s is shorter than matcher.
        if (s == matcher) {
            return true;
        }
        if (s == null || matcher == null) {
            return false;
        }

        return s.regionMatches(true, 0, matcher, 0, matcher.length());
    }
}
