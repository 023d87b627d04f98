/*
 * Carries a cached song's file path and bitrate through Android Parcels and Java serialization.
 * writeToParcel and readFromParcel must keep the same field order, a string and then an int, or
 * the fields are read back wrong.
 */
package com.tencent.qqmusic.qplayer.core.cache

import android.os.Parcel
import android.os.Parcelable

import java.io.Serializable

class SongCacheInfoItem(val path: String = "", val bitrate: Int = -1) :
        Parcelable, Serializable {
    override fun describeContents() = 0

    /**
     * inner function，write the data to Parcel
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(path)
        parcel.writeInt(bitrate)
    }

    companion object CREATOR : Parcelable.Creator<SongCacheInfoItem> {

        override fun createFromParcel(parcel: Parcel): SongCacheInfoItem {
            return readFromParcel(parcel)
        }

        override fun newArray(size: Int): Array<SongCacheInfoItem?> {
            return arrayOfNulls(size)
        }

        /**
         * inner function，init from Parcel
         */
        fun readFromParcel(parcel: Parcel): SongCacheInfoItem {
            // A null string in the parcel is read back as an empty path, so path is never null.
            val tempFilePath = parcel.readString() ?: ""
            val tempBitrate = parcel.readInt().let {
                when {
                    // Zero or negative bitrates become -1, the constructor's default, so a parcel
                    // written with bitrate 0 reads back as -1.
                    it <= 0 -> -1
                    else -> it
                }
            }
            return SongCacheInfoItem(tempFilePath, tempBitrate)
        }
    }
}
