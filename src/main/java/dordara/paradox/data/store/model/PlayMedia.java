package dordara.paradox.data.store.model;

import android.arch.persistence.room.Embedded;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.ForeignKey;

/**
 * One media of a stored play list; deleting the list deletes it (onDelete 5).
 */
@Entity(
        foreignKeys = {@ForeignKey(
                parentColumns = "id",
                childColumns = "playListId",
                entity = PlayList.class,
                onDelete = 5
        )}
)
public final class PlayMedia extends Identifiable {
    public String uri;
    public int playListId;

    /** Null when the media has no local file. */
    @Embedded
    public LocalFileInfo localFileInfo;

    public PlayMedia(int id, String uri, int playListId) {
        super(id);
        this.uri = uri;
        this.playListId = playListId;
    }
}
