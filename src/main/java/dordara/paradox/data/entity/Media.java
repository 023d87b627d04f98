package dordara.paradox.data.entity;

import dordara.paradox.data.store.model.StatsEntity;

/**
 * The stored side of a media: when it was scanned and how it has been played.
 */
public final class Media {
    public long timestamp;
    public long playCount;
    public long lastPlayed;
    public long totalTime;
    /** Built once from the counters by StatsEntity and kept here. */
    public StatsEntity stats;
}
