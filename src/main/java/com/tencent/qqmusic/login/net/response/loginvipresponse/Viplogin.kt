package com.tencent.qqmusic.login.net.response.loginvipresponse

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** The "VipLogin" module answer of the VIP login request. */
@Parcelize
data class Viplogin(val code: Int = 0, val data: Data? = null) : Parcelable

/** VIP limits and flags of the answer; identity holds the green/FFB details, userinfo the icons. */
@Parcelize
data class Data(
    val identity: Identity? = null,
    val song_limit_url: String? = null,
    val song_limit_msg: String? = null,
    val maxsongnum: Int = 0,
    val maxdirnum: Int = 0,
    val svip: Int = 0,
    val ystar: Int = 0,
    val star: Int = 0,
    val send: String? = null,
    val userinfo: Userinfo? = null
) : Parcelable

@Parcelize
data class Identity(
    val overdate: String? = null,
    val level: Int = 0,
    val upgradeday: Int = 0,
    val yearflag: Int = 0,
    val vip: Int = 0,
    val payway: Int = 0,
    val vendor: String? = null,
    val eight: Int = 0,
    val eightStart: String? = null,
    val eightEnd: String? = null,
    val twelve: Int = 0,
    val twelveStart: String? = null,
    val twelveEnd: String? = null,
    val yearffb: Int = 0,
    val purchaseCode: String? = null,
    val icon: String? = null
) : Parcelable

@Parcelize
data class Userinfo(val vecIcon: List<VecIcon> = emptyList()) : Parcelable

/** One user-info icon; size is "width x height", e.g. "40x20". */
@Parcelize
data class VecIcon(val id: Int = 0, val aidid: Int = 0, val pic: String? = null, val size: String = "") : Parcelable
