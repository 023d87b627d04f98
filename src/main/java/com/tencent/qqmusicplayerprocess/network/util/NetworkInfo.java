/*
 * Carries the error, request and response of one network call until they are written out, and
 * reuses instances through a singly linked free list of at most MAX_POOL_SIZE objects. obtain pops
 * the list head under POOL_LOCK, or allocates a new object when the list is empty. recycle clears
 * the fields and pushes the object back.
 */
package com.tencent.qqmusicplayerprocess.network.util;

import com.tencent.qqmusiccommon.cgi.response.ModuleResp;
import com.tencent.qqmusicplayerprocess.network.base.NetworkError;
import com.tencent.qqmusicplayerprocess.network.base.NetworkResponse;
import com.tencent.qqmusicplayerprocess.network.base.Request;

/**
 * 网络请求的信息
 * 这个类是为了方便在网络请求时把瞬态信息都保存下来，以供之后写到文件中
 * 对象通过一个链表池复用。
 */
public class NetworkInfo {

    public static final Object POOL_LOCK = new Object();
    public static int poolSize = 0;
    public static NetworkInfo poolHead;
    public static final int MAX_POOL_SIZE = 10;

    /**
     * Link to the next free instance; it is null while the object is in use.
     */
    public NetworkInfo next;

    public NetworkError error;
    public Request request;
    public NetworkResponse response;
    public ModuleResp moduleResp;

    public static NetworkInfo obtain() {
        synchronized (POOL_LOCK) {
            if (poolHead != null) {
                NetworkInfo m = poolHead;
                poolHead = m.next;
                m.next = null;
                poolSize--;
                return m;
            }
        }
        // Reached only when the free list was empty; the allocation happens outside the lock.
        return new NetworkInfo();
    }

    /**
     * Objects already handed out are unaffected and can still be recycled into the emptied list.
     */
    public static void clearPool() {
        synchronized (POOL_LOCK) {
            poolHead = null;
            poolSize = 0;
        }
    }

    /**
     * References are cleared before pooling, so a pooled object does not keep a request or
     * response reachable. The caller must not use the object after this call. When 10 objects are
     * already pooled, this one is simply left for the garbage collector.
     */
    public void recycle() {
        error = null;
        request = null;
        response = null;
        moduleResp = null;


        synchronized (POOL_LOCK) {
            if (poolSize < MAX_POOL_SIZE) {
                this.next = poolHead;
                poolHead = this;
                poolSize++;
            }
        }
    }

}
