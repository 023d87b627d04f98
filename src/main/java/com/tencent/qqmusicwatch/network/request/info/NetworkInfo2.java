/*
 * Keeps reusable holders that pair a CgiRequest with its NetworkError and NetworkResponse, so one
 * need not be allocated per request. Free holders form a singly linked list through nextInPool,
 * headed by the static pool field and guarded by POOL_LOCK together with pooledCount. obtain pops
 * the head, or allocates when the list is empty; recycle clears the three fields and pushes the
 * holder back only while fewer than ten are held.
 */
package com.tencent.qqmusicwatch.network.request.info;

import com.tencent.blackkey.backend.frameworks.network.request.base.NetworkError;
import com.tencent.blackkey.backend.frameworks.network.request.base.NetworkResponse;
import com.tencent.qqmusicwatch.network.request.cgi.CgiRequest;

public final class NetworkInfo2 {

    private final static String TAG = "NetworkInfo";

    private final static Object POOL_LOCK = new Object();
    private final static int POOL_MAX = 10;

    private static NetworkInfo2 pool;
    private static int pooledCount;

    private NetworkInfo2 nextInPool;

    public NetworkError error;
    public CgiRequest request;
    public NetworkResponse response;

    public static NetworkInfo2 obtain() {
        synchronized (POOL_LOCK) {
            if (pool != null) {
                final NetworkInfo2 info = pool;
                pool = info.nextInPool;
                // Detaches the popped holder so it no longer keeps the rest of the list reachable.
                info.nextInPool = null;
                pooledCount--;

                return info;
            }
        }
        return new NetworkInfo2();
    }

    private static void clearPool() {
        synchronized (POOL_LOCK) {
            pool = null;
            pooledCount = 0;
        }
    }

    private void recycle() {
        error = null;
        request = null;
        response = null;

        synchronized (POOL_LOCK) {
            if (pooledCount < POOL_MAX) {
                nextInPool = pool;
                pool = this;
                pooledCount++;
            }
        }
    }
}
