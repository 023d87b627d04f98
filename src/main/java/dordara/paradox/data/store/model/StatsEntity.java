/*
 * Room entity holding play count, last-played time and total time under a string key.
 */
package dordara.paradox.data.store.model;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;
import android.support.annotation.Nullable;

import dordara.paradox.data.entity.Media;

@Entity
public final class StatsEntity {
    @PrimaryKey
    public String statsId;
    public long playCount;
    public long lastPlayed;
    public long totalTime;

    // Reuses the entity already attached to the media, otherwise creates and attaches one.
    @Nullable
    private static StatsEntity fromMedia(@Nullable Media media) {
        if (media == null)
            return null;

        if (media.stats != null)
            return media.stats;

        StatsEntity result = new StatsEntity();
        result.playCount = media.playCount;
        result.lastPlayed = media.lastPlayed;
        result.totalTime = media.totalTime;
        // Attaching the new entity makes later calls return it, so counters copied here are not
        // refreshed if the media's own fields change afterwards; statsId stays unset.
        media.stats = result;

        return result;
    }

}
