/*
 * Holds a cached string with its expiry instant in wall-clock milliseconds and makes it Parcelable
 * so it can be stored or passed between components.
 */
package com.tencent.qqmusic.openapisdk.business_common.utils

import android.os.Parcel
import android.os.Parcelable
import java.util.Calendar

class CacheItem(
    val value: String,
    val timeMillis: Long
) : Parcelable {
    /**
     * Expired only once the current time is strictly after timeMillis. With timeMillis 1000, a
     * current time of 1000 is not expired, but 1001 is.
     */
    fun isExpired(): Boolean {
        val policyTime = Calendar.getInstance().apply { timeInMillis = timeMillis }
        val nowTime = Calendar.getInstance()
        return nowTime.after(policyTime)
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(value)
        dest.writeLong(timeMillis)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Reads fields in the same order writeToParcel writes them; a null string becomes empty.
     */
    companion object CREATOR : Parcelable.Creator<CacheItem> {
        override fun createFromParcel(parcel: Parcel?): CacheItem? {
            return if (parcel != null) {
                CacheItem(parcel.readString() ?: "", parcel.readLong())
            } else {
                null
            }
        }

        override fun newArray(size: Int): Array<CacheItem?>? {
            return arrayOfNulls(size)
        }
    }
}
