/*
 * Keeps one spare byte array for each of three sizes (1024, 4096 and 8192 bytes) in static slots.
 * acquire hands out the matching slot and empties it, or allocates a new array. release parks an
 * array in its slot if that slot is empty. Both methods are static synchronized, so they share the
 * class lock. Each instance also wraps a ByteArrayPool2 capped at 256K, built once through the
 * holder class.
 */
package com.tencent.qqmusic.innovation.common.util.cache;

import com.tencent.qqmusic.innovation.common.filelog.Logger;

public final class ByteArrayCacheManager
{
    private static byte[] buffer1024;
    
    private static byte[] buffer4096;
    
    private static byte[] buffer8192;
    
    private ByteArrayPool2 pool = null;
    
    private ByteArrayCacheManager(int size)
    {
        pool = new ByteArrayPool2(size);
    }

    private ByteArrayPool2 getPool()
    {
        return pool;
    }
    
    /**
     * Any other size, or an empty slot, gives a fresh array. Clearing the slot before returning
     * stops two callers from getting the same array: with the 4096 slot filled, two acquire(4096)
     * calls return the cached array and then a new one.
     */
    private synchronized static byte[] acquire(int size)
    {
        Logger.debug("CBM", "cache get:" + size);
        if (size == 1024 && buffer1024 != null)
        {
            byte[] result = buffer1024;
            buffer1024 = null;
            return result;
        }
        else if (size == 4096 && buffer4096 != null)
        {
            byte[] result = buffer4096;
            buffer4096 = null;
            return result;
        }
        else if (size == 8192 && buffer8192 != null)
        {
            byte[] result = buffer8192;
            buffer8192 = null;
            return result;
        }

        return new byte[size];
    }

    /**
     * Always returns null, so a caller can write buf = release(buf). An array whose length is not
     * one of the three sizes, or whose slot is already full, is simply dropped.
     */
    private synchronized static byte[] release(byte[] obj)
    {
        if (obj == null)
        {
            return null;
        }
        if (obj.length == 1024 && buffer1024 == null)
        {
            buffer1024 = obj;
        }
        else if (obj.length == 4096 && buffer4096 == null)
        {
            buffer4096 = obj;
        }
        else if (obj.length == 8192 && buffer8192 == null)
        {
            buffer8192 = obj;
        }
        return null;
    }

    /**
     * The JVM initializes INSTANCE on the first getInstance call, and class initialization runs it
     * exactly once even with several threads.
     */
    private static class InstanceHolder{
        private final static ByteArrayCacheManager INSTANCE = new ByteArrayCacheManager(1024 * 256); // 256K
    }
    
    private static ByteArrayCacheManager getInstance()
    {
        return InstanceHolder.INSTANCE;
    }
}
