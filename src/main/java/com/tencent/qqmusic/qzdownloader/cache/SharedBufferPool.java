/*
 * Hands out and takes back byte buffers through static synchronized methods that share one class
 * lock. obtain gives out the parked 1024-byte buffer if there is one and otherwise allocates a new
 * 1024-byte array. recycle parks a buffer in one of three slots chosen by its exact length. A
 * singleton instance wraps a BytePool with a limit of 262144 bytes.
 */
package com.tencent.qqmusic.qzdownloader.cache;

/**
 *  共享的缓冲区
 *
 */
public final class SharedBufferPool {

    private static final class InstanceHolder {
        private static final SharedBufferPool instance = new SharedBufferPool(262144);
    }
    
    private SharedBufferPool(int maxSize) {
        this.pool = new BytePool(maxSize);
    }
    
    private static SharedBufferPool getInstance() {
        return InstanceHolder.instance;
    }

    private BytePool pool = null;


    private BytePool getPool() {
        return this.pool;
    }
    
    
    private static byte[] smallBuffer = null;
    
    private static byte[] mediumBuffer = null;

    private static byte[] largeBuffer = null;

    /**
     * size is not read; every result is 1024 bytes long, because only 1024-byte buffers are ever
     * parked in smallBuffer.
     */
    public static synchronized byte[] obtain(int size) {
        if (SharedBufferPool.smallBuffer != null) {
            final byte[] result = SharedBufferPool.smallBuffer;
            // The slot is cleared before returning, so the same parked buffer is not given to two
            // callers.
            SharedBufferPool.smallBuffer = null;
            return result;
        }
        // 1 KB
        return new byte[1024];
    }

    public static synchronized byte[] recycle(byte[] buffer) {
        if (null == buffer) return null;
        // A buffer whose slot is already full, or whose length is not 1024, 4096 or 8192, is not
        // kept; the method returns null in every case.
        if (buffer.length == 1024 && SharedBufferPool.smallBuffer == null) {
            SharedBufferPool.smallBuffer = buffer;
        } else if (buffer.length == 1024 * 4 && mediumBuffer == null) {
            mediumBuffer = buffer;
        }else if (buffer.length == 1024 * 8 && largeBuffer == null) {
            largeBuffer = buffer;
        }
        return null;
        
    }
    
    
    
}
