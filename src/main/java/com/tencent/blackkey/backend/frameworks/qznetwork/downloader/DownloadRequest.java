/*
 * Describes one download to run: a primary url, a list of candidate urls, a listener, and option
 * fields whose defaults are set in the constructor. The constructor adds an http scheme to a url
 * that has none, checks the result, and reports through PowerReporter on every construction. Two
 * requests are equal when their urls match ignoring case and their callbacks are equal. hashCode
 * folds case in the same way, so requests can serve as keys in hashed collections.
 */
package com.tencent.blackkey.backend.frameworks.qznetwork.downloader;

import com.tencent.blackkey.backend.frameworks.qznetwork.downloader.Downloader.DownloadListenerAdapter;
import com.tencent.blackkey.backend.frameworks.qznetwork.downloader.Downloader.DownloadMode;
import com.tencent.blackkey.backend.frameworks.qznetwork.downloader.util.DownloadPathUtil;
import com.tencent.blackkey.backend.frameworks.qznetwork.module.power.PowerReporter;
import com.tencent.blackkey.backend.frameworks.qznetwork.utils.Preconditions;

import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpHost;

public final class DownloadRequest {
    private static final String TAG = "DownloadRequest";
    public final String url;
    /**
     * Kept as given with no copy, so later changes to the caller's array show through getUrls and
     * getFirstUrl.
     */
    public final String[] urls;//候选下载URL
    public final DownloadListenerAdapter callback;
    public String savePath;
    public boolean useCache;
    public boolean enabled;
    public boolean resumable;
    public boolean followRedirect;
    /**
     * Stays null until the first addHeader call with both a name and a value, so getHeaders can
     * return null.
     */
    public Map<String, String> headers;
    public boolean ignoreErrors;
    public boolean deleteOnFail;
    public long offset;
    public long length;
    public OutputStream outputStream;
    public boolean strict;
    public long timeoutMs;
    public int retryCount;
    public boolean cancelled;
    public String referer;
    public HttpHost proxyHost;
    public int priority;
    public boolean fastFail;
    public DownloadMode mode;

    /**
     * Option defaults are set first: no cache, enabled, redirects followed, 5 retries, priority 2
     * and FastMode. The resume argument then overrides resumable. A null url fails at startsWith
     * with a NullPointerException.
     */
    public DownloadRequest(String url, String[] urls, boolean resume, DownloadListenerAdapter callback) {
        this.useCache = false;
        this.enabled = true;
        this.resumable = false;
        this.followRedirect = true;
        this.ignoreErrors = false;
        this.deleteOnFail = false;
        this.offset = 0;
        this.strict = false;
        this.timeoutMs = 0;
        this.retryCount = 5;
        this.cancelled = false;
        this.fastFail = false;
        this.priority = 2;
        this.mode = DownloadMode.FastMode;

        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            url = "http://" + url;
        }
        // Checks both that the url, after any prefix was added, passes DownloadPathUtil.isValidUrl
        // and that urls is not null.
        Preconditions.check(DownloadPathUtil.isValidUrl(url) && urls != null);

        this.url = url;
        this.urls = urls;
        this.callback = callback;
        this.resumable = resume;
        PowerReporter.report();
    }

    /**
     * Maps null to 0 so hashCode can mix in a missing callback.
     */
    private static int hashOf(Object object) {
        return object == null ? 0 : object.hashCode();
    }

    /**
     * Two nulls count as equal; otherwise the first value's equals decides.
     */
    private static boolean equalOf(Object first, Object second) {
        return first == null ? second == null : first.equals(second);
    }

    private void reportPower() {
        PowerReporter.report();
    }

    public final String getSavePath() {
        return this.savePath;
    }

    public final void setSavePath(String path) {
        this.savePath = path;
    }

    /**
     * A null name or value is silently ignored. A repeated name replaces the earlier value,
     * because the map holds one value per key.
     */
    public final void addHeader(String name, String value) {
        if (name != null && value != null) {
            if (this.headers == null) {
                this.headers = new HashMap<>();
            }

            this.headers.put(name, value);
        }
    }

    public final Map<String, String> getHeaders() {
        return this.headers;
    }

    public final boolean isResumable() {
        return this.resumable;
    }

    /**
     * Only sets a flag; whoever runs the request has to poll isCancelled to act on it.
     */
    public final void cancel() {
        this.cancelled = true;
    }

    public final boolean isCancelled() {
        return this.cancelled;
    }

    public final String getUrl() {
        return this.url;
    }

    /**
     * Returns null when urls is null or empty, rather than throwing.
     */
    public final String getFirstUrl() {
        return this.urls!=null&&this.urls.length>0?this.urls[0]:null;
    }

    public final String[] getUrls() {
        return this.urls;
    }

    @Override
    public final int hashCode() {
        // Computes (case-folded url hash + 527) * 31 + callback hash, where a null callback counts as 0.
        // 527 is 17 * 31, the usual 17 seed folded in.
        byte prime = 31;
        int urlHash = 0;
        for (int i = 0; i < this.url.length(); i++) {
            // Folding each char through upper and then lower case makes url variants that
            // equalsIgnoreCase accepts, such as HTTP and http, hash the same. The int may overflow
            // and wrap, which is harmless for hashing.
            urlHash = prime * urlHash + Character.toLowerCase(Character.toUpperCase(this.url.charAt(i)));
        }
        int base = urlHash + 527;
        int callbackHash = hashOf(this.callback);
        return base * prime + callbackHash;
    }

    @Override
    public final boolean equals(Object object) {
        if (this == object) {
            return true;
        } else if (object != null && object instanceof DownloadRequest) {
            DownloadRequest request = (DownloadRequest) object;
            if (this.url.equalsIgnoreCase(request.url)) {
                if (equalOf(this.callback, request.callback)) {
                    return true;
                }
            }

        }
        return false;
    }

    public final DownloadListenerAdapter getCallback() {
        return this.callback;
    }
}
