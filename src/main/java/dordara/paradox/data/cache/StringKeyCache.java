/*
 * LRU cache from URI strings to media info, capped at maxSize entries.
 */
package dordara.paradox.data.cache;

import android.support.annotation.NonNull;
import android.util.LruCache;

import dordara.paradox.data.entity.MediaInfo;

public final class StringKeyCache extends LruCache<String, MediaInfo>{
    /**
     * Looks up by id; on a miss, stores a new MediaInfo whose URI is that same id, so the cache
     * key and the entity's URI always match.
     */
    @NonNull
    private final MediaInfo getOrCreate(@NonNull String id) {
        MediaInfo mediaEntity = get(id);
        if (mediaEntity == null) {
            mediaEntity = new MediaInfo();
            mediaEntity.setUri(id);
            put(id, mediaEntity);
        }

        return mediaEntity;
    }

    public StringKeyCache(int maxSize) {
        super(maxSize);
    }
}
