/*
 * Parcelable type with no state: writing adds nothing to the Parcel and reading takes nothing from
 * it, so each round trip yields a fresh empty object.
 */
package com.tencent.qqmusic.login.net.response.loginvipresponse

import android.os.Parcel
import android.os.Parcelable
import kotlin.jvm.JvmField

class Alteraidlist() : Parcelable {
    constructor(source: Parcel) : this() {
    }

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Alteraidlist> = object : Parcelable.Creator<Alteraidlist> {
            // Each call builds a new instance, since nothing is read.
            override fun createFromParcel(source: Parcel): Alteraidlist = Alteraidlist(source)
            override fun newArray(size: Int): Array<Alteraidlist?> = arrayOfNulls(size)
        }
    }
}
