package dordara.paradox.data.store.model;

import android.arch.persistence.room.PrimaryKey;

/**
 * A row keyed by an id that the database hands out; 0 means not stored yet.
 */
public class Identifiable {
    @PrimaryKey(autoGenerate = true)
    public int id;

    public Identifiable(int id) {
        this.id = id;
    }

    public final int getId() {
        return this.id;
    }

    public final void setId(int id) {
        this.id = id;
    }
}
