/*
 * Carries a playback failure across a Parcel, together with the media it concerned (which may be
 * null) and whether the failure was fatal. Reads in the Parcel constructor must match
 * writeToParcel field for field and in the same order.
 */
package dordara.paradox.modules.media.event

import android.os.Parcel
import android.os.Parcelable
import dordara.paradox.data.entity.PlayMediaInfo
import dordara.wave.PlaybackException

class PlayErrorEvent(
    val playMediaInfo: PlayMediaInfo?,
    val error: PlaybackException,
    val fatal: Boolean,
    override val timestamp: Long = System.currentTimeMillis()
) : Parcelable,
    TimedEvent {
    /**
     * Restores the written timestamp, so the current-time default applies only to newly created
     * events.
     */
    constructor(parcel: Parcel) : this(
        parcel.readParcelable(PlayMediaInfo::class.java.classLoader),
        parcel.readSerializable() as PlaybackException,
        parcel.readByte() == 1.toByte(),
        parcel.readLong()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(playMediaInfo, flags)
        // The exception travels by Java serialization, which is why the constructor reads it back
        // with readSerializable and a cast.
        parcel.writeSerializable(error)
        // The boolean goes as a byte, 1 or 0, and only 1 reads back as fatal.
        parcel.writeByte(if (fatal) 1 else 0)
        parcel.writeLong(timestamp)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PlayErrorEvent> = object : Parcelable.Creator<PlayErrorEvent> {
            override fun createFromParcel(parcel: Parcel): PlayErrorEvent {
                return PlayErrorEvent(parcel)
            }

            override fun newArray(size: Int): Array<PlayErrorEvent?> {
                return arrayOfNulls(size)
            }
        }
    }
}
