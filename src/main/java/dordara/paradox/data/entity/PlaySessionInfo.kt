/*
 * Holds a play session's id, repeat mode, shift mode and playlist, and the playlist is attached
 * back to the session whenever it is assigned. Only id, repeatMode and shiftMode go through the
 * Parcel, written and read in that order. After unparceling, playListInfo is the default one built
 * at construction.
 */
package dordara.paradox.data.entity

import android.os.Parcel
import android.os.Parcelable
import android.support.annotation.VisibleForTesting
import dordara.paradox.modules.media.list.RepeatMode
import dordara.paradox.utils.KParcelable

class PlaySessionInfo(var id: Int) : KParcelable {

    /**
     * @see PlayListInfo
     */
    var playListInfo: PlayListInfo = PlayListInfo(0, ArrayList()).apply { attach(this@PlaySessionInfo) }
        @VisibleForTesting set(value) {
            field = value
            value.attach(this)
        }

    @RepeatMode
    @get:RepeatMode
    var repeatMode: Int = 3

    var shiftMode: Int = 2
        set(value) {
            if (field == value)
                return
            field = value

            // The playlist is refreshed only on a real change; assigning the same value returns
            // early.
            playListInfo.refresh()
        }

    constructor(parcel: Parcel) : this(parcel.readInt()) {
        repeatMode = parcel.readInt()
        // The read order must match writeToParcel. A shiftMode other than the default 2 calls
        // playListInfo.refresh here.
        shiftMode = parcel.readInt()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun toString(): String {
        return "PlaySessionInfo(id=$id, playListInfo=$playListInfo, repeatMode=$repeatMode, shiftMode=$shiftMode)"
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(id)
        dest.writeInt(repeatMode)
        dest.writeInt(shiftMode)
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<PlaySessionInfo> = object : Parcelable.Creator<PlaySessionInfo> {
            override fun newArray(size: Int): Array<PlaySessionInfo?> {
                return arrayOfNulls(size)
            }

            override fun createFromParcel(source: Parcel): PlaySessionInfo {
                return PlaySessionInfo(source)
            }
        }
    }
}
