/*
 * Carries a Singer between components as a Parcel, writing its six fields in a fixed order and
 * rebuilding it by reading the same order back.
 */
package com.tencent.component.song.definition

import android.os.Parcel
import android.os.Parcelable

/** A singer of a song, kept in the Song row as part of a JSON array (Song.SingerConverter). */
data class Singer(
    @JvmField var id: Long = 0,
    var mid: String = "",
    var name: String = "",
    var title: String = "",
    @JvmField var type: Int = 0,
    var pmid: String = ""
) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(id)
        dest.writeString(mid)
        dest.writeString(name)
        dest.writeString(title)
        dest.writeInt(type)
        dest.writeString(pmid)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Singer> = object : Parcelable.Creator<Singer> {
            // Reads in exactly the order writeToParcel writes: a long, three strings, an int, then
            // a string, so adding or moving a field means changing both. A null string read from
            // the parcel becomes empty.
            override fun createFromParcel(source: Parcel): Singer = Singer(source.readLong(),
                source.readString() ?: "", source.readString() ?: "", source.readString() ?: "",
                source.readInt(), source.readString() ?: "")

            override fun newArray(size: Int): Array<Singer?> = arrayOfNulls(size)
        }
    }
}
