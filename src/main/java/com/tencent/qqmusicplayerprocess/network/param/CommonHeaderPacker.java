/*
 * Keeps one process-wide ordered header map behind a read-write lock and merges it with
 * per-request headers. getHeaders first runs a one-time cold-start step that asks the Cyclone
 * header controller to put its cold headers. It then flushes that controller and returns a copy
 * taken under the read lock, so callers can edit the result without touching the shared map.
 * mergeHeaders layers business headers onto that copy. putHeader writes into the shared map and,
 * unless told otherwise, forwards the pair to the controller.
 */
package com.tencent.qqmusicplayerprocess.network.param;

import android.text.TextUtils;

import com.lordaren.cyclone.Cyclone;
import com.lordaren.cyclone.CycloneLog;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CommonHeaderPacker implements CommonHeader {
    @NotNull
    public static final String TAG = "CommonHeaderPacker";
    @NotNull
    public static final CommonHeaderPacker INSTANCE = new CommonHeaderPacker();
    @NotNull
    public static final LinkedHashMap<String, String> HEADERS = new LinkedHashMap<>();
    @NotNull
    public static final ReentrantReadWriteLock LOCK = new ReentrantReadWriteLock();
    /**
     * True until the first getHeaders call clears it; it is static, so every instance shares it.
     */
    public static volatile boolean coldStart = true;

    public final LinkedHashMap<String, String> copyHeaders() {
        LOCK.readLock().lock();
        // Copying under the read lock keeps a concurrent putHeader from changing the map mid-copy.
        LinkedHashMap<String, String> res = new LinkedHashMap<>(HEADERS);
        LOCK.readLock().unlock();
        return res;
    }

    public final boolean isColdStart() {
        return coldStart;
    }

    @NotNull
    public final LinkedHashMap<String, String> mergeHeaders(@Nullable Map<String, String> bizHeaders) {
        LinkedHashMap<String, String> mHeaders = getHeaders();
        if (bizHeaders != null && !bizHeaders.isEmpty()) {
            for (Map.Entry<String, String> entry : bizHeaders.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                // Example: {"sign": ""} drops sign from the merged copy, while {"mask": "1"} adds
                // or overwrites mask; the shared map is untouched either way.
                if (TextUtils.isEmpty(value)) {
                    mHeaders.remove(key);
                } else {
                    mHeaders.put(key, value);
                }
            }
            return mHeaders;
        }
        return mHeaders;
    }

    public final LinkedHashMap<String, String> getHeaders() {
        if (isColdStart()) {
            // The flag is cleared before the cold headers are requested, so later calls skip this
            // step.
            setColdStart(false);
            putColdHeaders();
        }
        flush();
        return copyHeaders();
    }

    public final void putColdHeaders() {
        CycloneLog.defaultInstance.info(TAG, "[putColdHeaders]");
        Cyclone.controller.commonHeadersController.putColdHeaders();
    }

    public final void flush() {
        Cyclone.controller.commonHeadersController.flush();
    }

    public final void setColdStart(boolean isColdStart) {
        coldStart = isColdStart;
    }

    public final void putHeader(@Nullable String key, @Nullable String value) {
        putHeader(key, value, true);
    }

    /**
     * @param needFlush 是否同步写入 Cyclone
     */
    public final void putHeader(@Nullable String key, @Nullable String value, boolean needFlush) {
        if (key != null) {
            LOCK.writeLock().lock();
            // The key must be non-null, but a null value is stored as given.
            HEADERS.put(key, value);
            LOCK.writeLock().unlock();
            if (needFlush) {
                Cyclone.controller.commonHeadersController.putHeader(key, value);
            }
        }
    }
}
