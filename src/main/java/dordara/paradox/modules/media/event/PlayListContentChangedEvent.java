/*
 * Describes a change to the contents of a play session's list, carrying the affected items from
 * startIndex and the resulting queue. writeToParcel emits the fields in a fixed order and the
 * Parcel constructor reads them back in that same order, with CREATOR as the entry point Parcel
 * calls; the timestamp is taken once at construction and preserved across parceling.
 */
package dordara.paradox.modules.media.event;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import java.util.List;

import dordara.paradox.data.entity.PlayMediaInfo;

public final class PlayListContentChangedEvent implements Parcelable, TimedEvent {
    public final int playSessionId;
    /**
     * Expected to be one of the PlayListEventType constants, 0 to 3.
     */
    @PlayListContentChangedEvent.PlayListEventType
    public final int type;
    public final int startIndex;
    @NonNull
    public final List<PlayMediaInfo> data;
    public final List<PlayMediaInfo> queue;
    public final long timestamp;
    /**
     * Used by Parcel to rebuild single events and to allocate arrays of them.
     */
    public static final Parcelable.Creator<PlayListContentChangedEvent> CREATOR = new Parcelable.Creator<PlayListContentChangedEvent>() {
        @Override
        public final PlayListContentChangedEvent createFromParcel(Parcel in) {
            return new PlayListContentChangedEvent(in);
        }

        @Override
        public final PlayListContentChangedEvent[] newArray(int size) {
            return new PlayListContentChangedEvent[size];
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
     * Prints the number of items in data rather than their contents and leaves out queue; a null
     * data would throw here.
     */
    @Override
    public final String toString() {
        return "PlayListContentChangedEvent{" +
                "playSessionId=" + playSessionId +
                ", type=" + type +
                ", startIndex=" + startIndex +
                ", data=" + data.size() +
                ", timestamp=" + timestamp
                + '}';
    }

    /**
     * Order here must match the Parcel constructor exactly; adding a field means writing and
     * reading it at the same position in both.
     */
    @Override
    public final void writeToParcel(Parcel in, int flags) {
        in.writeInt(playSessionId);
        in.writeInt(type);
        in.writeInt(startIndex);
        in.writeTypedList(data);
        in.writeTypedList(queue);
        in.writeLong(timestamp);
    }

    public PlayListContentChangedEvent(int playSessionId, @PlayListContentChangedEvent.PlayListEventType int type,
                                       int startIndex, @NonNull List<PlayMediaInfo> data, @NonNull List<PlayMediaInfo> queue) {
        this.playSessionId = playSessionId;
        this.type = type;
        this.startIndex = startIndex;
        this.data = data;
        this.queue = queue;
        this.timestamp = System.currentTimeMillis();
    }

    protected PlayListContentChangedEvent (Parcel in) {
        this.playSessionId = in.readInt();
        this.type = in.readInt();
        this.startIndex = in.readInt();
        // createTypedArrayList rebuilds each item with PlayMediaInfo.CREATOR, and a list written
        // as null comes back as null.
        this.data = in.createTypedArrayList(PlayMediaInfo.CREATOR);
        this.queue = in.createTypedArrayList(PlayMediaInfo.CREATOR);
        this.timestamp = in.readLong();
    }

    public @interface PlayListEventType {
        int TYPE_FIRST = 0;
        int TYPE_SECOND = 1;
        int TYPE_THIRD = 2;
        int TYPE_FOURTH = 3;
    }
}
