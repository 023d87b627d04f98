/*
 * Room entity for a list that belongs to a play session, with its playback index and type; the id
 * reaches Identifiable through the constructor.
 */
package dordara.paradox.data.store.model;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.ForeignKey;
import android.arch.persistence.room.Index;

/**
 * playSessionId must match an existing PlaySession id; onDelete 5 is Room's CASCADE, so deleting a
 * session deletes its lists, and the index on the column serves that lookup.
 */
@Entity(
        indices = {@Index(
                value = "playSessionId"
        )},
        foreignKeys = {@ForeignKey(
                parentColumns = "id",
                childColumns = "playSessionId",
                entity = PlaySession.class,
                onDelete = 5
        )}
)
public final class PlayList extends Identifiable {
    // Fields are public for Room and mirrored by plain accessors that add no checks.
    public int playIndex;

    public final int getPlayIndex() {
        return this.playIndex;
    }

    public final void setPlayIndex(int playIndex) {
        this.playIndex = playIndex;
    }

    public int playSessionId;

    public final int getPlaySessionId() {
        return this.playSessionId;
    }

    public final void setPlaySessionId(int playSessionId) {
        this.playSessionId = playSessionId;
    }

    public int type;

    public final int getType() {
        return this.type;
    }

    public final void setType(int type) {
        this.type = type;
    }

    public PlayList(int id) {
        super(id);
    }
}
