/*
 * LRU cache from long ids to album info, capped at maxSize entries because LruCache counts each
 * entry as one by default.
 */
package dordara.paradox.data.cache;

import android.support.annotation.NonNull;
import android.util.LruCache;

import dordara.paradox.data.entity.AlbumInfo;

public final class LongIdCache extends LruCache<Long, AlbumInfo> {

    /**
     * On a miss, creates an album tagged with the id and stores it, so later lookups share that
     * instance until it is evicted.
     */
    @NonNull
    private final AlbumInfo getOrCreate(long id) {
        AlbumInfo albumInfo = get(id);
        if (albumInfo == null) {
            albumInfo = new AlbumInfo();
            albumInfo.setId(id);
            put(id, albumInfo);
        }

        return albumInfo;
    }

    public LongIdCache(int maxSize) {
        super(maxSize);
    }
}
