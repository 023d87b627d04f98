/*
 * Process-wide holder of one ByteArrayPool built with size 512 * 512. The nested holder class
 * creates it on the first getInstance call. The static helpers borrow zero-filled buffers from
 * that pool and hand buffers back to it; a null buffer is ignored.
 */
package com.tencent.blackkey.common.frameworks.caching;

import com.tencent.qqmusic.qzdownloader.cache.ByteArrayPool;

import java.util.Arrays;

/**
 * 单例类:缓存池管理
 */
public class CacheBytesManager {

    private ByteArrayPool mBytePool;

    private CacheBytesManager(int poolSize) {
        mBytePool = new ByteArrayPool(poolSize);
    }

    static class SingletonHolder {
        private static final CacheBytesManager INSTANCE = new CacheBytesManager(512 * 512);

        private SingletonHolder() {}
    }

    public static CacheBytesManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public static byte[] getStatic(int size) {
        byte[] buff = getInstance().mBytePool.getBuffer(size);
        // Pooled arrays can still hold a previous user's bytes, so the whole array is cleared
        // before it is returned.
        Arrays.fill(buff, (byte) 0);
        return buff;
    }

    public static void recycle(byte[] data) {
        if (data == null) {
            return;
        }
        getInstance().mBytePool.returnBuffer(data);
    }

    public ByteArrayPool getBytePool() {
        return mBytePool;
    }

}
