/*
 * Describes one download: the primary url, alternative urls, headers, output target, listener and
 * many tuning flags read by the downloader. The constructor normalizes the url and asserts that it
 * is valid and that urls is non-null, and headers are added on demand. Two requests are equal when
 * their urls match ignoring case and their listeners are equal; hashCode folds case to stay
 * consistent with that.
 */
package com.tencent.qqmusic.qzdownloader.downloader;

import android.os.Bundle;

import com.tencent.qqmusic.module.common.connect.RetryStrategy;
import com.tencent.qqmusic.module.common.freeflow.FreeFlowProxyReqType;
import com.tencent.qqmusic.module.common.network2.RetryPolicy;
import com.tencent.qqmusic.qzdownloader.utils.NetworkUtils;
import com.tencent.qqmusic.qzdownloader.utils.AssertUtil;

import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

public class DownloadRequest {

    public static final String TAG = "DownloadRequest";
    public final String url;
    public final String[] urls;
    public Map<String, String> headers;
    public OutputStream outputStream;
    public boolean resumable;
    public long offset;
    public boolean finished;
    public final Downloader.DownloadListener listener;
    public Downloader.DownloadMode downloadMode = Downloader.DownloadMode.FastMode;
    public int priority = -1;
    public String extraInfo;
    public boolean cacheable = false;
    public boolean ignoreSsl = false; // 是否忽略ssl的证书问题的错误

    public boolean preload = false; // 是否走预加载模式，默认不走

    public boolean forceDownload;
    public boolean enableDns;// 接口是否要使用dns优化，不使用则不会走dns优化
    public boolean enableBreakpoint;
    public int connectTimeout;// 连接时间
    public boolean skipVerify;
    public long delayMillis;
    public boolean canceled;
    public String tag;

    public Bundle extras = null;
    public @FreeFlowProxyReqType int freeFlowType = 2;
    public RetryStrategy retryStrategy = RetryStrategy.DEFAULT;
    public RetryPolicy retryPolicy = RetryPolicy.create();
    public long ifModifiedSince;
    public boolean rangeInherited;
    public boolean retryOnFail = true;
    public boolean keepAlive = true;
    public int readTimeout = -1;
    public boolean failFast;

    public DownloadRequest(String url, String[] urls, boolean cacheable, Downloader.DownloadListener listener) {
        // These assignments repeat the field initializers, so every request starts from the same
        // defaults; cacheable is overwritten last from the argument.
        this.enableBreakpoint = true;
        this.enableDns = true;// 默认都走dns优化
        this.skipVerify = false;
        this.forceDownload = false;
        this.delayMillis = 0;
        this.ignoreSsl = false;
        this.canceled = false;
        this.priority = -1;
        this.connectTimeout = -1;
        this.preload = false;
        this.downloadMode = Downloader.DownloadMode.FastMode;
        this.finished = false;
        this.cacheable = false;
        this.resumable = false;
        this.extras = null;
        this.freeFlowType = 2;
        this.retryStrategy = RetryStrategy.DEFAULT;

        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            url = "http://" + url;
        }
        this.url = url;
        this.urls = urls;
        // Validation runs on the normalized url, so input without a scheme can still pass.
        AssertUtil.assertTrue(NetworkUtils.isValidUrl(this.url) && urls != null);
        this.listener = listener;
        this.cacheable = cacheable;
    }

    /**
     * Null-safe equality: two nulls are equal, and a null and a non-null are not.
     */
    public static boolean objectsEqual(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    /**
     * Null maps to 0, so a request without a listener still hashes.
     */
    public static int hashOf(Object o) {
        return o == null ? 0 : o.hashCode();
    }

    /**
     * A null name or value is ignored, and a repeated name overwrites the earlier value. The map
     * is created only on the first accepted header.
     */
    public void addHeader(String name, String value) {
        if (name == null || value == null) {
            return;
        }
        if (headers == null) {
            headers = new HashMap<>();
        }
        headers.put(name, value);
    }

    /**
     * Entries from map overwrite headers of the same name; a null or empty map leaves headers
     * untouched and possibly still null.
     */
    public void addHeaders(Map<String, String> map) {
        if (map == null || map.isEmpty()) {
            return;
        }
        if (headers == null) {
            headers = new HashMap<>();
        }
        headers.putAll(map);
    }

    public void setFinished() {
        this.finished = true;
    }

    public Downloader.DownloadListener getListener() {
        return this.listener;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || !(obj instanceof DownloadRequest)) {
            return false;
        }
        DownloadRequest other = (DownloadRequest) obj;
        // Only url (ignoring case) and listener take part; urls, headers and every flag are
        // ignored. Two requests for the same url and listener are therefore equal even with
        // different options.
        return !(!this.url.equalsIgnoreCase(other.url) || !objectsEqual(this.listener, other.listener));
    }

    /**
     * Returns null until addHeader or addHeaders has stored something.
     */
    public Map<String, String> getHeaders() {
        return this.headers;
    }

    /**
     * Reads the alternative urls array, not url, and returns null when that array is empty.
     */
    public String getFirstUrl() {
        if (urls != null && urls.length > 0) {
            return urls[0];
        }
        return null;
    }

    public String[] getUrls() {
        return urls;
    }

    @Override
    public int hashCode() {
        // The url hash folds case as equalsIgnoreCase does, so equal requests hash alike.
        int urlHash = 0;
        for (int i = 0; i < this.url.length(); i++) {
            urlHash = 31 * urlHash + Character.toLowerCase(Character.toUpperCase(this.url.charAt(i)));
        }
        // Combines the folded url hash with the listener's hash; e.g. urlHash 1 with no listener
        // gives (1 + 527) * 31 + 0 = 16368.
        return ((urlHash + 527) * 31) + hashOf(this.listener);
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getUrl() {
        return this.url;
    }

    public boolean isFinished() {
        return this.finished;
    }

    public boolean isCacheable() {
        return cacheable;
    }
}
