/*
 * Groups CacheBucket instances under string keys in a ConcurrentHashMap and creates buckets on
 * first use. getOrCreateBucket is the one path that creates buckets, and the add, remove and clear
 * helpers all go through it, while getBucket only looks up and returns null for an unknown key.
 */
package com.tencent.qqmusic.module.common.network.cache;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class PageCache<T>
{
    public final Map<String, CacheBucket<T>> pages = new ConcurrentHashMap<>();

    private void addEntry(String bucket, CacheBucket<T>.Entry entry)
    {
        getOrCreateBucket(bucket).add(entry);
    }

    private void addEntries(String bucket, List<T> keys, String tag)
    {
        getOrCreateBucket(bucket).addAll(keys, tag);
    }

    private Map<String, CacheBucket<T>> getPages()
    {
        return pages;
    }

    private void removeEntry(String bucket, CacheBucket<T>.Entry entry)
    {
        getOrCreateBucket(bucket).remove(entry);
    }

    public CacheBucket<T> getBucket(String tag)
    {
        return pages.get(tag);
    }

    public void clear()
    {
        pages.clear();
    }

    public CacheBucket<T> getOrCreateBucket(String bucketKey)
    {
        CacheBucket<T> cacheBucket;

        // Fast path for an existing bucket; otherwise putIfAbsent settles a race, so two threads
        // asking for the same new key end up with the same bucket and the loser drops its own.
        if (pages.containsKey(bucketKey))
        {
            cacheBucket = pages.get(bucketKey);
        }
        else
        {
            cacheBucket = new CacheBucket<>();
            CacheBucket<T> existing = pages.putIfAbsent(bucketKey, cacheBucket);
            if (existing != null)
            {
                cacheBucket = existing;
            }
        }

        return cacheBucket;
    }

    public void clearBucket(String bucket)
    {
        // Clearing an unknown key first creates an empty bucket for it.
        CacheBucket<T> cacheBucket = getOrCreateBucket(bucket);

        // Takes the same lock CacheBucket uses, so the list and the index are emptied together, as
        // in CacheBucket.clear.
        synchronized (cacheBucket.entries)
        {
            cacheBucket.entries.clear();
            cacheBucket.entryIndex.clear();
        }
    }

    public String toString()
    {
        StringBuilder builder = new StringBuilder();
        builder.append("\n");

        for (Map.Entry<String, CacheBucket<T>> entryEntry : pages.entrySet())
        {
            builder.append(entryEntry.getKey());
            builder.append(":\n");

            // snapshot copies under the bucket's lock, so the entries are printed without holding
            // it.
            for (CacheBucket<T>.Entry entry : entryEntry.getValue().snapshot())
            {
                builder.append("  ");
                builder.append(entry);
                builder.append("\n");
            }
        }
        return builder.toString();
    }

}
