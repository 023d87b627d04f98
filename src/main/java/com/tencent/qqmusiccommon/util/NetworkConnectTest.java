/*
 * Checks whether a URL answers a short GET and caches each outcome by URL. checkDefault,
 * checkByUrl and getResult reuse a successful result younger than five seconds; otherwise they run
 * probe through tryTest and testAndCache, either inline or on the background pool. When the test
 * goes to the background, the call returns at once with the previous cached result or
 * DEFAULT_RESULT. Any network change reported by NetworkStatusManager clears the whole cache.
 */
package com.tencent.qqmusiccommon.util;

import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqmusic.module.common.http.HttpConnectionBuilder;
import com.tencent.qqmusic.module.common.http.HttpHeader;
import com.tencent.qqmusic.module.common.network.NetworkChangeFullInterface;
import com.tencent.qqmusic.module.common.network.NetworkStatusManager;
import com.tencent.qqmusic.module.common.url.UrlUtil;
import com.tencent.qqmusicplayerprocess.network.util.NetworkCodeHelper;
import com.lordaren.cyclone.Cyclone;
import com.lordaren.cyclone.CycloneLog;

import java.net.HttpURLConnection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class NetworkConnectTest {
    public static final String TAG = "NetworkConnectTest";
    /**
     * Applied as both the connect and the read timeout, so a probe can take roughly twice this
     * long.
     */
    public static final int DEFAULT_TIMEOUT_MS = 800;
    /**
     * A result stored at t=1000 is reused up to t=5999 and retested from t=6000.
     */
    public static final int CACHE_VALID_MS = 5 * 1000;
    /**
     * Shared by every checkDefault call; its url is read from the config once, when the class
     * initialises.
     */
    public static final ConnectTestRequest DEFAULT_REQUEST = new ConnectTestRequest();
    /**
     * Returned when nothing is cached and the test goes to the background, so the first
     * asynchronous check reports error 0 and status 200 before any probe has run.
     */
    public static final ConnectTestResult DEFAULT_RESULT = new ConnectTestResult(0, 200, null, 0, null);
    public static final Map<String, ConnectTestResult> resultCache = new ConcurrentHashMap<>();

    static {
        // Each network event drops every cached result, so a result measured on one network is not
        // reused on the next.
        NetworkStatusManager.getObserver().addListener(new NetworkChangeFullInterface() {
            @Override
            public void onNetworkWillChange() {
                resetAll();
            }

            @Override
            public void onNetworkChanged() {
                resetAll();
            }

            @Override
            public void onNetworkAvailable() {
                resetAll();
            }

            @Override
            public void onNetworkLost() {
                resetAll();
            }
        });
    }

    public static class ConnectTestResult {
        public final int errorCode;
        public final int statusCode;
        @Nullable
        public final Map<String, List<String>> headers;
        public final long timestamp;
        @Nullable
        public Exception exception;


        public ConnectTestResult(int errorCode, int statusCode, @Nullable Map<String, List<String>> headers,
                                 long timestamp, @Nullable Exception exception) {
            this.errorCode = errorCode;
            this.statusCode = statusCode;
            this.headers = headers;
            this.timestamp = timestamp;
            this.exception = exception;
        }

        /**
         * errorCode is checked as well, because a successful HTTP status can come with a non-zero
         * errorCode when the host changed.
         */
        public boolean isSuccess() {
            return errorCode == 0 && NetworkCodeHelper.isHttpSuccess(statusCode);
        }
    }

    /**
     * forceRefresh skips a valid cached entry, allowAsync lets a main-thread call run the test in
     * the background, and runInBackground does so from any thread.
     */
    public static class ConnectTestRequest {
        @NonNull
        public String url = Cyclone.config.getCheckUrl();
        public int timeoutMs = DEFAULT_TIMEOUT_MS;
        public boolean forceRefresh = false;
        public boolean allowAsync = true;
        public boolean runInBackground = false;
        @Nullable
        public HttpHeader headers = null;

        public ConnectTestRequest() {
        }

        public ConnectTestRequest(@NonNull String url) {
            this.url = url;
        }

    }

    public static void resetAll() {
        reset(null);
    }

    /**
     * A null url clears every entry; otherwise only that URL's entry is removed.
     */
    public static void reset(@Nullable String url) {
        CycloneLog.defaultInstance.info(TAG, "[reset] " + (url == null ? "all" : url));
        if (url == null) {
            resultCache.clear();
        } else {
            resultCache.remove(url);
        }
    }

    @NonNull
    public static ConnectTestResult probe(@NonNull ConnectTestRequest request) throws Exception {
        final String url = request.url;
        final HttpConnectionBuilder builder = new HttpConnectionBuilder();
        builder.url = url;
        builder.method = "GET";
        builder.timeout
            .connectTimeout = request.timeoutMs;
        builder.timeout
            .readTimeout = request.timeoutMs;
        // Each value of a multi-valued header is added separately; keys with a null list are
        // skipped.
        if (request.headers != null) {
            Map<String, List<String>> m = request.headers.getHeaders();
            Set<Map.Entry<String, List<String>>> set = m.entrySet();
            for (Map.Entry<String, List<String>> entry : set) {
                List<String> value = entry.getValue();
                if (value != null) {
                    for (String realValue : value) {
                        builder.headers
                            .add(entry.getKey(), realValue);
                    }
                }
            }
        }
        final HttpURLConnection conn = builder.build();
        try {
            conn.connect();
            int code = conn.getResponseCode();
            int errorCode = 0;
            // conn.getURL() gives the URL after any followed redirect, so a different host marks
            // the result with error 1200009 even when the status is successful.
            String host1 = UrlUtil.getHost(url);
            // test host connect
            String host2 = conn.getURL()
                .getHost();
            if (!host1.equals(host2)) {
                errorCode = 1200009;
            }
            final ConnectTestResult result = new ConnectTestResult(errorCode, code, conn.getHeaderFields(),
                System.currentTimeMillis(), null);
            return result;
        } finally {
            conn.disconnect();
        }
    }

    @NonNull
    public static ConnectTestResult tryTest(@NonNull ConnectTestRequest request) {
        ConnectTestResult result;
        try {
            result = probe(request);
            CycloneLog.defaultInstance.info(TAG, "[tryTest] ec:" + result.errorCode + " sc:" + result.statusCode);
        } catch (Exception e) {
            result = new ConnectTestResult(1100014, -1, null, 0, e);
            CycloneLog.defaultInstance.error(TAG, "[tryTest] ec:" + result.errorCode + " sc:" + result.statusCode + ", err: " + e.getMessage());
        }
        return result;
    }

    @NonNull
    public static ConnectTestResult checkDefault() {
        return getResult(DEFAULT_REQUEST);
    }

    @NonNull
    public static ConnectTestResult checkByUrl(String url) {
        return getResult(new ConnectTestRequest(url));
    }

    @NonNull
    public static ConnectTestResult getResult(final ConnectTestRequest request) {
        boolean isInCacheValidTime = false;
        ConnectTestResult result = resultCache.get(request.url);
        if (result != null) {
            isInCacheValidTime =
                result.isSuccess() && System.currentTimeMillis() - result.timestamp < CACHE_VALID_MS;
        } else {
            result = DEFAULT_RESULT;
        }
        if (request.forceRefresh || !isInCacheValidTime) {
            // True only for a main-thread call that allows async; such calls and runInBackground
            // requests return the cached or default result at once, while the rest wait for a
            // fresh test.
            boolean shouldRunOnBackgroundThread =
                Thread.currentThread() == Looper.getMainLooper().getThread() && request.allowAsync;
            boolean runInBackground = request.runInBackground;
            if (shouldRunOnBackgroundThread || runInBackground) {
                Runnable r = new Runnable() {
                    @Override
                    public void run() {
                        testAndCache(request);
                    }
                };
                Cyclone.async.getBackgroundPool().execute(r);
            } else {
                result = testAndCache(request);
            }
        }
        return result;
    }

    @NonNull
    public static ConnectTestResult testAndCache(@NonNull ConnectTestRequest request) {
        ConnectTestResult result = tryTest(request);
        resultCache.put(request.url, result);
        return result;
    }
}
