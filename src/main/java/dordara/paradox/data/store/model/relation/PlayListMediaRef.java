/*
 * Room join table placing media items in play lists, with each link also recording where the item
 * sits in its list.
 */
package dordara.paradox.data.store.model.relation;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.ForeignKey;
import android.arch.persistence.room.Index;

import dordara.paradox.data.store.model.PlayList;
import dordara.paradox.data.store.model.PlayMedia;

/**
 * Join rows between PlayList and PlayMedia. The composite key allows each media item once
 * per list, and deleting either parent cascades (onDelete 5) to the row.
 */
@Entity(
        indices = {@Index(
                value = "playMediaId"
        ), @Index(
                value = "playListId"
        )},
        primaryKeys = {"playListId", "playMediaId"},
        foreignKeys = {@ForeignKey(
                parentColumns = "id",
                childColumns = "playListId",
                entity = PlayList.class,
                onDelete = 5
        ), @ForeignKey(
                parentColumns = "id",
                childColumns = "playMediaId",
                entity = PlayMedia.class,
                onDelete = 5
        )}
)
public final class PlayListMediaRef {
    // Each reference column has its own index, so rows can be found by either the list or the
    // media through an index.
    public final int playListId;
    public final int playMediaId;
    // position is not part of the key and only records order; all fields are final, so reordering
    // an item means building a new instance for the same pair.
    public final int position;

    public PlayListMediaRef(int playListId, int playMediaId, int position) {
        super();
        this.playListId = playListId;
        this.playMediaId = playMediaId;
        this.position = position;
    }
}
