/*
 * Identifies a song by its key, id and type, and carries it through Android parcels or Java
 * serialization. The secondary constructors build one from a SongInfo or read one back from a
 * parcel. Identity rests on key alone, so equals and hashCode ignore id and type, and two values
 * that differ only in those compare equal.
 */
package com.tencent.component.song

import android.os.Parcel
import android.os.Parcelable
import com.tencent.component.song.definition.SongType
import java.io.Serializable
import dordara.paradox.utils.KParcelable

data class SongId(val key: Long, val id: Long, val type: SongType) : Serializable, KParcelable {

    constructor(songInfo: SongInfo) : this(
        songInfo.key,
        songInfo.songId,
        songInfo.type()
    )

    constructor(parcel: Parcel) : this(
        parcel.readLong(),
        parcel.readLong(),
        SongType.of(parcel.readInt())
    )

    /**
     * Zero is rejected for both key and id, so a SongInfo whose key or songId is zero cannot be
     * turned into a SongId.
     */
    init {
        if (key == 0L) throw IllegalArgumentException("key is invalid: $key")
        if (id == 0L) throw IllegalArgumentException("id is invalid: $id")
    }

    override fun equals(other: Any?): Boolean {
        return other is SongId && other.key == this.key
    }

    override fun hashCode(): Int {
        return key.hashCode()
    }

    override fun toString(): String {
        return "SongId(key=$key, id=$id, type=$type)"
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Fields go out as key, id, then type.value; the parcel constructor reads them back in that
     * same order, so both must change together.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeLong(key)
        writeLong(id)
        writeInt(type.value)
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<SongId> = object : Parcelable.Creator<SongId> {
            override fun createFromParcel(source: Parcel): SongId {
                return SongId(source)
            }

            override fun newArray(size: Int): Array<SongId?> {
                return arrayOfNulls(size)
            }
        }
    }
}
