/*
 * Room entity summarising a media item under an int key.
 */
package dordara.paradox.data.store.model;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;

import dordara.paradox.data.entity.MediaInfo;

@Entity
public final class SummaryEntity {
    @PrimaryKey
    public int summaryId;
    public String title;
    public long createdAt;
    public int count;
    public String author;
    public String tag;

    /**
     * Copies title straight across, track number into count, duration into createdAt, sort key and
     * locale into author and tag; summaryId is the URI string's hashCode, so equal URIs give equal
     * ids, and a null argument or URI throws NullPointerException.
     */
    private static final SummaryEntity fromMediaInfo(MediaInfo mediaInfo) {
        SummaryEntity result = new SummaryEntity();
        result.title = mediaInfo.getTitle();
        result.count = mediaInfo.getTrackNumber();
        result.createdAt = mediaInfo.getDuration();
        result.summaryId = mediaInfo.getUri().hashCode();
        result.author = mediaInfo.getSortKey();
        result.tag = mediaInfo.getSortLocale();

        return result;
    }
}
