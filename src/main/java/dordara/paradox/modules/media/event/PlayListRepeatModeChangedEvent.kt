/*
 * Records a playlist repeat-mode change as its old and new @RepeatMode ints plus a timestamp, and
 * passes them across a Parcel.
 */
package dordara.paradox.modules.media.event

import android.os.Parcel
import android.os.Parcelable
import dordara.paradox.modules.media.list.RepeatMode

class PlayListRepeatModeChangedEvent(
    @RepeatMode val oldValue: Int,
    @RepeatMode val newValue: Int,
    override val timestamp: Long = System.currentTimeMillis(),
) : Parcelable, TimedEvent {
    /**
     * Reads oldValue, newValue and then timestamp in writeToParcel's order. Both modes are plain
     * ints, so swapping these reads would silently swap the modes.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readInt(),
        parcel.readLong()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(oldValue)
        parcel.writeInt(newValue)
        // Written last so the receiver keeps the original event time instead of taking a new
        // default.
        parcel.writeLong(timestamp)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PlayListRepeatModeChangedEvent> =
            object : Parcelable.Creator<PlayListRepeatModeChangedEvent> {
                override fun createFromParcel(parcel: Parcel): PlayListRepeatModeChangedEvent {
                    return PlayListRepeatModeChangedEvent(parcel)
                }

                override fun newArray(size: Int): Array<PlayListRepeatModeChangedEvent?> {
                    return arrayOfNulls(size)
                }
            }
    }
}
