/*
 * A Parcelable CGI request that needs no extra parameters and builds a fresh retry strategy over
 * two domains. checkRetryStrategy stores that strategy in the inherited fields, and CREATOR
 * rebuilds instances from a Parcel.
 */
package com.tencent.qqmusic.innovation.network.request

import android.os.Parcel
import android.os.Parcelable
import com.tencent.qqmusic.innovation.common.filelog.Logger
import com.tencent.qqmusic.innovation.network.CgiRetryStrategy
import kotlin.jvm.JvmField

open class ModuleCgiRequest : BaseCgiRequest, Parcelable {

    constructor()

    /**
     * Reads nothing from the parcel, so an instance built by CREATOR is the same as one from the
     * no-argument constructor.
     */
    constructor(source: Parcel) : this()

    public override fun describeContents(): Int {
        return 0
    }

    override fun initParams() {
    }

    override fun checkRetryStrategy() {
        retryStrategy = initRetryStrategy()
        // A null strategy turns retrying off.
        if (retryStrategy == null) {
            retry = false
        }
    }

    override fun initRetryStrategy(): CgiRetryStrategy {
        Logger.debug("ModuleCgiRequest", "initRetryStrategy---->3")
        val domains = ArrayList<String>()
        domains.add("primary.cgi.example")
        domains.add("backup.cgi.example")
        // Shuffling changes the order of the two domains on each call, so the list given to the
        // strategy does not always start with the same one.
        domains.shuffle()
        return CgiRetryStrategy(domains, CgiRetryStrategy.CGI_DOMAINS)
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {

    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ModuleCgiRequest> =
            object : Parcelable.Creator<ModuleCgiRequest> {
                override fun createFromParcel(source: Parcel): ModuleCgiRequest {
                    return ModuleCgiRequest(source)
                }

                override fun newArray(size: Int): Array<ModuleCgiRequest?> {
                    return arrayOfNulls(size)
                }
            }
    }
}
