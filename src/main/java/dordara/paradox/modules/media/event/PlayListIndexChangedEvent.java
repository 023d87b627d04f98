/*
 * Reports a move of the current play position within a session's list, with the item now current,
 * the queue, and whether playback is active or the move was forced. writeToParcel and the Parcel
 * constructor must agree on field order and encoding, and the timestamp set by the public
 * constructor is carried through parceling unchanged. Equality looks only at the two indices.
 */
package dordara.paradox.modules.media.event;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import dordara.paradox.data.entity.PlayMediaInfo;

public final class PlayListIndexChangedEvent implements Parcelable, TimedEvent {
    public final int playSessionId;
    public final int newIndex;
    public final int oldIndex;
    public final PlayMediaInfo playMediaInfo;
    public final boolean isActive;
    public final List<PlayMediaInfo> queue;
    public final long timestamp;
    public final boolean isForced;
    public static final Parcelable.Creator<PlayListIndexChangedEvent> CREATOR = new Parcelable.Creator<PlayListIndexChangedEvent>() {

        @Override
        public final PlayListIndexChangedEvent createFromParcel(Parcel in) {
            return new PlayListIndexChangedEvent(in);
        }

        @Override
        public final PlayListIndexChangedEvent[] newArray(int size) {
            return new PlayListIndexChangedEvent[size];
        }

    };

    @Override
    public final long getTimestamp() {
        return timestamp;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    /**
     * Events with the same old and new index are equal even if session, item or timestamp differ,
     * for example two moves from 1 to 3 in different sessions.
     */
    @Override
    public final boolean equals(Object other) {
        if (this == other)
            return true;
        else if (other != null && this.getClass() == other.getClass()) {
            PlayListIndexChangedEvent other_ = (PlayListIndexChangedEvent) other;
            if (newIndex != other_.newIndex)
                return false;
            else
                return oldIndex == other_.oldIndex;
        } else
            return false;
    }

    /**
     * Consistent with equals; newIndex 3 and oldIndex 1 give 3 * 31 + 1 = 94.
     */
    @Override
    public final int hashCode() {
        return newIndex * 31 + oldIndex;
    }

    @Override
    public final String toString() {
        return "PlayListIndexChangedEvent{" +
                "playSessionId=" + playSessionId +
                ", newIndex=" + newIndex +
                ", oldIndex=" + oldIndex +
                ", playMediaInfo=" + playMediaInfo +
                ", timestamp=" + timestamp +
                '}';
    }

    /**
     * Writes newIndex before oldIndex and stores isActive as an int but isForced as a byte; the
     * Parcel constructor reads each with the matching width, and changing one side alone would
     * shift every later field.
     */
    @Override
    public final void writeToParcel(Parcel in, int flags) {
        in.writeInt(this.playSessionId);
        in.writeInt(this.newIndex);
        in.writeInt(this.oldIndex);
        in.writeParcelable(this.playMediaInfo, flags);
        in.writeInt(this.isActive ? 1 : 0);
        in.writeTypedList(this.queue);
        in.writeLong(this.timestamp);
        in.writeByte((byte) (this.isForced ? 1 : 0));
    }

    /**
     * Takes oldIndex before newIndex, the reverse of the parcel order, so callers must pass them
     * in this order.
     */
    public PlayListIndexChangedEvent(int playSessionId, int oldIndex, int newIndex,
                                     PlayMediaInfo playMediaInfo, boolean isActive, List<PlayMediaInfo> queue, boolean isForced) {
        this.playSessionId = playSessionId;
        this.oldIndex = oldIndex;
        this.newIndex = newIndex;
        this.playMediaInfo = playMediaInfo;
        this.isActive = isActive;
        this.queue = queue;
        this.timestamp = System.currentTimeMillis();
        this.isForced = isForced;
    }

    protected PlayListIndexChangedEvent(Parcel in) {
        this.playSessionId = in.readInt();
        this.newIndex = in.readInt();
        this.oldIndex = in.readInt();
        // Uses this class's loader to resolve the PlayMediaInfo type that writeParcelable
        // recorded.
        this.playMediaInfo = (PlayMediaInfo) in.readParcelable((this.getClass()).getClassLoader());
        this.isActive = in.readInt() == 1;
        this.queue = in.createTypedArrayList(PlayMediaInfo.CREATOR);
        this.timestamp = in.readLong();
        this.isForced = in.readByte() == 1;
    }
}
