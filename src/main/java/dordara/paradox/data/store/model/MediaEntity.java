/*
 * Room entity for a media item whose identity is its mediaId key alone.
 */
package dordara.paradox.data.store.model;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;

@Entity
public final class MediaEntity {
    @PrimaryKey
    public long mediaId;
    public String uri;
    public long position;
    public long length;
    public String path;
    public String title;

    /**
     * Other fields are ignored, so two rows with the same mediaId but different titles are equal.
     */
    @Override
    public final boolean equals(Object o) {
        if (this == o)
            return true;

        return o != null && this.getClass() == o.getClass() && this.mediaId == ((MediaEntity) o).mediaId;
    }

    /**
     * Folds the 64-bit id into an int by XORing its halves, the same scheme Long.hashCode uses.
     */
    @Override
    public final int hashCode() {
        return (int) (mediaId ^ (mediaId >>> 32));
    }
}
