/*
 * Keeps one spare byte array of each size 1024, 4096 and 8192 in static slots for reuse. Each
 * singleton instance also owns a ByteArrayPool capped at 262144 bytes, reached through getPool.
 * obtainBytes hands out a filled slot and empties it, or else allocates a new array. recycleBytes
 * fills an empty slot whose size matches the array's length. The static methods never touch the
 * pool.
 */
package com.tencent.qqmusic.innovation.common.util.cache;

import com.tencent.qqmusic.innovation.common.logging.MLog;

/*
 * CacheBytes管理器，缓存1024/4096/8192大小的字节数组，调用recycleBytes方法回收数组，后续如果再obtainBytes就从缓存中返回
 * 不要在自己有强引用的情况下回收
 */
public class CacheBytesManager {

    public ByteArrayPool pool = null;

    private CacheBytesManager(int maxBytes) {
        pool = new ByteArrayPool(maxBytes);
    }

    public static byte[] buffer1024;
    public static byte[] buffer4096;
    public static byte[] buffer8192;

    public static class SingletonHolder {
        public static final CacheBytesManager instance = new CacheBytesManager(1024 * 256);

        public static CacheBytesManager getInstance() {
            return instance;
        }
    }

    /**
     * A reused array still holds whatever its last user wrote; only a fresh allocation is zeroed.
     * Any other length, such as 2048, is always allocated new.
     */
    public static synchronized byte[] obtainBytes(int len) {
        MLog.debug("CBM", "cache get:" + len);
        if (len == 1024 && buffer1024 != null) {
            byte[] obtain = buffer1024;
            buffer1024 = null;
            return obtain;
        }
        if (len == 4096 && buffer4096 != null) {
            byte[] obtain = buffer4096;
            buffer4096 = null;
            return obtain;
        }
        if (len == 8192 && buffer8192 != null) {
            byte[] obtain = buffer8192;
            buffer8192 = null;
            return obtain;
        }
        return new byte[len];

    }

    /**
     * Arrays of other lengths are dropped, as are arrays whose slot is already full. Every path
     * returns null.
     */
    public static synchronized byte[] recycleBytes(byte[] buffer) {
        if (buffer == null) {
            return null;
        }
        if (buffer.length == 1024 && buffer1024 == null) {
            buffer1024 = buffer;
        } else if (buffer.length == 4096 && buffer4096 == null) {
            buffer4096 = buffer;
        } else if (buffer.length == 8192 && buffer8192 == null) {
            buffer8192 = buffer;
        }
        return null;
    }

    public static CacheBytesManager getInstance() {
        return SingletonHolder.getInstance();
    }

    public ByteArrayPool getPool() {
        return pool;
    }
}
