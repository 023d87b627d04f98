/*
 * A process-wide singleton of three synchronized sets of song keys: markPending fills the pending
 * set, addSongs fills one answered set chosen by the flag, and removeSongs takes the keys out of
 * all three.
 */
package com.tencent.qqmusicwatch.songinfo;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Keys of the song-info queries: pendingSongs holds those sent or answered, the two query sets
 * those answered, with and without context.
 */
public final class SongInfoCache {
    private static final SongInfoCache INSTANCE = new SongInfoCache();
    /**
     * Public so callers can read it directly; iterating a synchronized set still needs a lock on
     * the set itself.
     */
    public final Set<SongKey> pendingSongs = Collections.synchronizedSet(new HashSet<SongKey>());
    private final Set<SongKey> withContextSongs = Collections.synchronizedSet(new HashSet<SongKey>());
    private final Set<SongKey> plainSongs = Collections.synchronizedSet(new HashSet<SongKey>());

    public static SongInfoCache getInstance() {
        return INSTANCE;
    }

    /**
     * The withContext flag plays no part here: every key goes into the one pending set.
     */
    public void markPending(Collection<SongKey> songs, boolean withContext) {
        pendingSongs.addAll(songs);
    }

    public void addSongs(Collection<SongKey> songs, boolean withContext) {
        (withContext ? withContextSongs : plainSongs).addAll(songs);
    }

    /**
     * Removes the keys from all three sets, so none of them keeps a removed key.
     */
    public void removeSongs(Collection<SongKey> songs) {
        pendingSongs.removeAll(songs);
        withContextSongs.removeAll(songs);
        plainSongs.removeAll(songs);
    }
}
