package com.tencent.qqmusic.openapisdk.core

/** Values the host app supplies to the SDK on request. */
interface IAPPCallback {
    /** Tag of the host's build profile, sent with requests; "" for none. */
    fun getProfileTag(): String
}
