/*
 * Holds a response made of a Viplogin, an integer code and a long ts on top of BaseInfo, and
 * flattens it into an Android Parcel and back.
 */
package com.tencent.qqmusic.login.net.response.loginvipresponse

import android.os.Parcel
import android.os.Parcelable
import com.tencent.qqmusic.innovation.network.model.BaseInfo
import kotlin.jvm.JvmField

data class LoginVipResponseRoot(
        val VipLogin: Viplogin,
        val code: Int,
        val ts: Long
) : BaseInfo(), Parcelable {

    /**
     * Field order mirrors writeToParcel: nested Viplogin, then code, then ts. A mismatch would
     * shift every later read.
     */
    constructor(source: Parcel) : this(
            source.readParcelable<Viplogin>(Viplogin::class.java.classLoader),
            source.readInt(),
            source.readLong()
    )

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeParcelable(VipLogin, 0)
        writeInt(code)
        writeLong(ts)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LoginVipResponseRoot> = object : Parcelable.Creator<LoginVipResponseRoot> {
            override fun createFromParcel(source: Parcel): LoginVipResponseRoot = LoginVipResponseRoot(source)
            // Every slot starts as null, so size 3 gives [null, null, null] for the caller to
            // fill.
            override fun newArray(size: Int): Array<LoginVipResponseRoot?> = arrayOfNulls(size)
        }
    }
}
