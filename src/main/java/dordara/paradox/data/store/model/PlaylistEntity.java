/*
 * Room entity grouping a summary, a session, a media list and stats under a string playlistId.
 */
package dordara.paradox.data.store.model;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;

import java.util.List;

@Entity
public final class PlaylistEntity {
    @PrimaryKey
    public String playlistId;
    public SummaryEntity summary;
    public SessionEntity session;
    public List<MediaEntity> mediaList;
    public StatsEntity stats;

    /**
     * Equality depends on playlistId only and is null-safe: two entities with null ids are equal,
     * and a null id never equals a non-null one.
     */
    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (o != null && this.getClass() == o.getClass()) {
            PlaylistEntity other = (PlaylistEntity) o;
            if (this.playlistId != null) {
                return this.playlistId.equals(other.playlistId);
            } else {
                return other.playlistId == null;
            }
        } else {
            return false;
        }
    }

    /**
     * Returns 0 for a null id, which agrees with equals.
     */
    @Override
    public final int hashCode() {
        return this.playlistId != null ? this.playlistId.hashCode() : 0;
    }
}
