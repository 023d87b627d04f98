/*
 * Room join table linking play sessions to play lists, with one row per session and list pair
 * because of the composite key.
 */
package dordara.paradox.data.store.model.relation;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.ForeignKey;
import android.arch.persistence.room.Index;

import dordara.paradox.data.store.model.PlayList;
import dordara.paradox.data.store.model.PlaySession;

/**
 * onDelete 5 is Room's CASCADE: removing either the session or the list removes the link, and both
 * key columns are indexed for finding those rows.
 */
@Entity(
        indices = {@Index(
                value = "playSessionId"
        ), @Index(
                value = "playListId"
        )},
        primaryKeys = {"playSessionId", "playListId"},
        foreignKeys = {@ForeignKey(
                parentColumns = "id",
                childColumns = "playSessionId",
                entity = PlaySession.class,
                onDelete = 5
        ), @ForeignKey(
                parentColumns = "id",
                childColumns = "playListId",
                entity = PlayList.class,
                onDelete = 5
        )}
)
public final class PlaySessionRef {
    public final int playSessionId;
    public final int playListId;

    // Fields are final and set only here, so a different link needs a new instance.
    public PlaySessionRef(int playSessionId, int playListId) {
        super();
        this.playSessionId = playSessionId;
        this.playListId = playListId;
    }
}
