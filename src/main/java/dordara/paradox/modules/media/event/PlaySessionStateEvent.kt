/*
 * Carries a play session's id, its old and new PlaySessionState and a timestamp across Parcel
 * boundaries. writeToParcel writes an int, two enum names and a long, and the Parcel constructor
 * reads them back in that same order. CREATOR rebuilds events through that constructor.
 */
package dordara.paradox.modules.media.event

import android.os.Parcel
import android.os.Parcelable
import kotlin.jvm.JvmField
import dordara.paradox.modules.media.list.PlaySessionState

class PlaySessionStateEvent(
        private val sessionId: Int,
        private val old: PlaySessionState,
        private val new: PlaySessionState,
        override val timestamp: Long = System.currentTimeMillis(),
) : Parcelable, TimedEvent {
    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<PlaySessionStateEvent> {
            override fun createFromParcel(parcel: Parcel): PlaySessionStateEvent {
                return PlaySessionStateEvent(parcel)
            }

            override fun newArray(size: Int): Array<PlaySessionStateEvent?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Reads must match writeToParcel's order; a null string fails on !!, and a name with no
     * matching constant makes valueOf throw.
     */
    constructor(parcel: Parcel) : this(
            parcel.readInt(),
            PlaySessionState.valueOf(parcel.readString()!!),
            PlaySessionState.valueOf(parcel.readString()!!),
            parcel.readLong()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(sessionId)
        parcel.writeString(old.name)
        parcel.writeString(new.name)
        // The timestamp travels last, so a restored event keeps its creation time instead of
        // taking a new currentTimeMillis.
        parcel.writeLong(timestamp)
    }

    override fun describeContents(): Int {
        return 0
    }
}
