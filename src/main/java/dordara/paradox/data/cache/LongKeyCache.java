/*
 * LRU cache from long ids to artist info, holding up to maxSize entries since each entry counts as
 * one by default.
 */
package dordara.paradox.data.cache;

import android.support.annotation.NonNull;
import android.util.LruCache;

import dordara.paradox.data.entity.ArtistInfo;

public final class LongKeyCache extends LruCache<Long, ArtistInfo> {
    /**
     * Returns the cached artist or, on a miss, a new one whose id field is set and which is put in
     * the cache before being returned.
     */
    @NonNull
    private final ArtistInfo getOrCreate(@NonNull long id) {
        ArtistInfo artistInfo = get(id);
        if (artistInfo == null) {
            artistInfo = new ArtistInfo();
            artistInfo.id = id;
            put(id, artistInfo);
        }

        return artistInfo;
    }

    public LongKeyCache(int maxSize) {
        super(maxSize);
    }
}
