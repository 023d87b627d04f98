/*
 * Room entity for a named group, keyed by groupId, holding a list of playlist entities.
 */
package dordara.paradox.data.store.model;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;

import java.util.List;

@Entity
public final class GroupEntity {
    @PrimaryKey
    public long groupId;
    public List<PlaylistEntity> items;
    public String name;
}
