package com.tencent.qqmusic.login.net.response.loginresponse

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** The "BasicinfoServer" module answer of the basic-info login request: a code and the profile. */
@Parcelize
data class BasicInfo(val code: Int = 0, val data: Data? = null) : Parcelable

/** Profile fields of the basic-info answer; subcode 2000 means face and name are not given. */
@Parcelize
data class Data(
    val subcode: Int = 0,
    val face: String? = null,
    val name: String? = null,
    val gray: Int = 0,
    val encrypt_uin: String? = null
) : Parcelable
