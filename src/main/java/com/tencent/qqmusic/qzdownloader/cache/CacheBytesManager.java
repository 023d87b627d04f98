/*
 * Keeps one spare buffer for each of three exact sizes (1024, 4096 and 8192 bytes) in static
 * slots, and separately owns a ByteArrayPool capped at 256 * 1024 bytes through a lazily created
 * singleton. getBytes empties the matching slot or allocates, and recycleBytes refills an empty
 * slot. Both lock on the class, so every caller shares the slots, which do not depend on the
 * instance.
 */
package com.tencent.qqmusic.qzdownloader.cache;

public class CacheBytesManager {
    public static byte[] buffer1024;
    public static byte[] buffer4096;
    public static byte[] buffer8192;
    public ByteArrayPool byteArrayPool = null;

    private CacheBytesManager(int poolSize) {
        this.byteArrayPool = new ByteArrayPool(poolSize);
    }

    public static class SingletonHolder {
        public static final CacheBytesManager INSTANCE = new CacheBytesManager(256 * 1024);

        public static CacheBytesManager getInstance() {
            return INSTANCE;
        }
    }

    public static CacheBytesManager getInstance() {
        return SingletonHolder.getInstance();// 返回单例对象
    }

    /**
     * Only an exact length uses a slot: getBytes(1024) may return the spare, while getBytes(1000)
     * always allocates.
     */
    public static synchronized byte[] getBytes(int len) {
        byte[] bytes = null;
        if (len == 1024) {
            bytes = buffer1024;
            if (bytes != null) {
                buffer1024 = null;
                return bytes;
            }
        }
        if (len == 4096) {
            bytes = buffer4096;
            if (bytes != null) {
                buffer4096 = null;
                return bytes;
            }
        }
        if (len == 8192) {
            bytes = buffer8192;
            if (bytes != null) {
                buffer8192 = null;
                return bytes;
            }
        }
        bytes = new byte[len];
        return bytes;

    }

    public static synchronized byte[] recycleBytes(byte[] bytes) {
        if (bytes == null)
            return null;
        // A buffer is kept only when its length matches and that slot is empty; otherwise it is
        // dropped. The null return lets callers write buf = recycleBytes(buf).
        if ((bytes.length == 1024) && (buffer1024 == null)) {
            buffer1024 = bytes;
        } else if ((bytes.length == 4096) && (buffer4096 == null)) {
            buffer4096 = bytes;
        } else if ((bytes.length == 8192) && (buffer8192 == null)) {
            buffer8192 = bytes;
        }
        return null;
    }

    /**
     * ByteArrayPool实例
     */
    public ByteArrayPool getByteArrayPool() {
        return byteArrayPool;
    }

}
