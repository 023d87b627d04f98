/*
 * Holds a response made of a BasicInfo, an integer code and a long ts on top of ResponseData, and
 * moves it through Android Parcels. The Parcel constructor and writeToParcel must agree on field
 * order.
 */
package com.tencent.qqmusic.login.net.response.loginresponse

import android.os.Parcel
import android.os.Parcelable
import com.tencent.qqmusic.innovation.network.model.ResponseData
import kotlin.jvm.JvmField

data class LoginResponseRoot(
        val BasicinfoServer: BasicInfo,
        val code: Int,
        val ts: Long
) : ResponseData(), Parcelable {

    /**
     * Reads must follow the write order below: nested BasicInfo first, then code, then ts.
     * Swapping any pair would misread the bytes.
     */
    constructor(source: Parcel) : this(
            source.readParcelable<BasicInfo>(BasicInfo::class.java.classLoader),
            source.readInt(),
            source.readLong()
    )

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeParcelable(BasicinfoServer, 0)
        writeInt(code)
        writeLong(ts)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LoginResponseRoot> = object : Parcelable.Creator<LoginResponseRoot> {
            override fun createFromParcel(source: Parcel): LoginResponseRoot = LoginResponseRoot(source)
            override fun newArray(size: Int): Array<LoginResponseRoot?> = arrayOfNulls(size)
        }
    }
}
