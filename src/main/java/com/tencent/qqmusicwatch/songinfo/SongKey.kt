/*
 * Parcelable key that identifies a song by id and type.
 */
package com.tencent.qqmusicwatch.songinfo

import android.os.Parcel
import android.os.Parcelable

class SongKey : Parcelable {

    var id: Long = 0L
        private set
    var type: Int = 0
        private set
    /**
     * The stamp is left out of equals, hashCode and the parcel. A key read back from a parcel
     * therefore gets the current time as its stamp.
     */
    var mModifyStamp: Long = System.currentTimeMillis()

    constructor(id: Long, type: Int) {
        this.id = id
        this.type = type
    }

    constructor(id: Long, type: Int, modifyStamp: Long) : this(id, type) {
        this.mModifyStamp = modifyStamp
    }

    /**
     * Fields must be read in the same order writeToParcel writes them: the long first, then the
     * int.
     */
    protected constructor(`in`: Parcel) {
        id = `in`.readLong()
        type = `in`.readInt()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(obj: Any?): Boolean {
        if (obj !is SongKey) {
            return false
        }

        // Two keys with different stamps are still equal, so they find the same map entry.
        return id == obj.id && type == obj.type
    }

    override fun hashCode(): Int {
        // For example, id 5 and type 2 hash to 502. The long result is truncated to an int, so
        // large ids can wrap around.
        return (id * 100 + type).toInt()
    }

    override fun toString(): String {
        return "SongKey{" +
            "id=" + id +
            ", type=" + type +
            '}'.toString()
    }

    override fun writeToParcel(parcel: Parcel, i: Int) {
        parcel.writeLong(id)
        parcel.writeInt(type)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SongKey> = object : Parcelable.Creator<SongKey> {
            override fun createFromParcel(`in`: Parcel): SongKey {
                return SongKey(`in`)
            }

            override fun newArray(size: Int): Array<SongKey?> {
                return arrayOfNulls(size)
            }
        }
    }

}
