/*
 * Holds a user session's uid, sid and user IP as non-null strings, and judges whether the session
 * is valid from the uid alone.
 */
package com.tencent.qqmusic.openapisdk.business_common.session

import android.text.TextUtils
import com.google.gson.annotations.SerializedName

data class Session(
    @SerializedName("uid")
    val uid: String = UNKNOWN_USER_ID,
    @SerializedName("sid")
    val sid: String = "",
    @SerializedName("userip")
    val userIP: String = ""
) {

    /**
     * True only when uid is non-empty and is neither UNKNOWN_USER_ID nor "0"; for example, EMPTY
     * has its default uid UnknownUserId and is invalid.
     */
    fun isValid(): Boolean {
        return !TextUtils.isEmpty(uid) && uid != UNKNOWN_USER_ID && uid != DEFAULT_UID
    }

    companion object {
        const val UNKNOWN_USER_ID = "UnknownUserId"
        const val DEFAULT_UID = "0"
        val EMPTY: Session = Session()
    }
}
