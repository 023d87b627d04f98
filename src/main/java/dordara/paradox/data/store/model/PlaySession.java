package dordara.paradox.data.store.model;

import android.arch.persistence.room.Entity;

/**
 * A stored play session: how its lists are walked and where playback stood.
 */
@Entity
public final class PlaySession extends Identifiable {
    public int shiftMode;
    public int repeatMode;
    public long playPosition;

    public PlaySession(int id) {
        super(id);
    }
}
