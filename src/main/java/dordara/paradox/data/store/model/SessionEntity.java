/*
 * Room entity for a titled play session with its start time, note, name and media, identified by
 * sessionId.
 */
package dordara.paradox.data.store.model;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;

import java.util.List;

@Entity
public final class SessionEntity {
    @PrimaryKey
    public long sessionId;
    public String title;
    public long startTime;
    public List<MediaEntity> mediaList;
    public String note;
    public String name;

    /**
     * Compares only sessionId; hashCode folds that same long, so equal sessions hash alike.
     */
    @Override
    public final boolean equals(Object o) {
        if (this == o)
            return true;

        return o != null && this.getClass() == o.getClass() && this.sessionId == ((SessionEntity) o).sessionId;
    }

    @Override
    public final int hashCode() {
        return (int) (sessionId ^ (sessionId >>> 32));
    }
}
