/*
 * Decides by user id whether the current user falls into a listed group or a percentage group, and
 * a blank id counts as "0".
 */
@file:JvmName("AudioStreamP2PControllerKt")

package com.tencent.qqmusicsdk.player.playermanager.p2p

import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger
import com.tencent.qqmusicsdk.player.playermanager.DataUtil

fun isUidInList(list: ArrayList<Long>?, nowUid: String = DataUtil.getUin()): Boolean {
    return if (list.isNullOrEmpty()) {
        false
    } else {
        val uid = nowUid.ifBlank {
            "UnknownUserId"
        }
        val uidSave = if (uid == "UnknownUserId") "0" else uid
        // Membership is a suffix match, so uid 12345 is in the list [45].
        list.any { uidSave.endsWith(it.toString()) }
    }
}

fun isUidMatchPercent(percent: Int, nowUid: String = DataUtil.getUin()): Boolean {
    if (percent >= 100) return true
    if (percent <= 0) return false
    return try {
        val uid = nowUid.ifBlank {
            "UnknownUserId"
        }
        val uidSave = if (uid == "UnknownUserId") "0" else uid
        (uidSave.takeLast(2).toIntOrNull() ?: 0) < percent
    } catch (e: Exception) {
        MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playermanager/p2p/AudioStreamP2PControllerKt", "isUidMatchPercent")
        false
    }
}
