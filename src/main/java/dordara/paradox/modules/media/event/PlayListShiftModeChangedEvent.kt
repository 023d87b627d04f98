/*
 * Records a shift-mode change for a play session: its old and new int values, a list of
 * PlayMediaInfo entries and a timestamp, all sent across a Parcel. writeToParcel and the Parcel
 * constructor share one fixed field order, and any new field must be added to both in the same
 * place.
 */
package dordara.paradox.modules.media.event

import android.os.Parcel
import android.os.Parcelable
import dordara.paradox.data.entity.PlayMediaInfo

class PlayListShiftModeChangedEvent(
    val playSessioId: Int,
    val oldValue: Int,
    val newValue: Int,
    val partial: List<PlayMediaInfo?>,
    override val timestamp: Long = System.currentTimeMillis(),
) : Parcelable, TimedEvent {
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.createTypedArrayList(PlayMediaInfo.CREATOR)!!,
        parcel.readLong()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(playSessioId)
        parcel.writeInt(oldValue)
        parcel.writeInt(newValue)
        parcel.writeTypedList(partial)
        parcel.writeLong(timestamp)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PlayListShiftModeChangedEvent> =
            object : Parcelable.Creator<PlayListShiftModeChangedEvent> {
                override fun createFromParcel(parcel: Parcel): PlayListShiftModeChangedEvent {
                    return PlayListShiftModeChangedEvent(parcel)
                }

                override fun newArray(size: Int): Array<PlayListShiftModeChangedEvent?> {
                    return arrayOfNulls(size)
                }
            }
    }
}
