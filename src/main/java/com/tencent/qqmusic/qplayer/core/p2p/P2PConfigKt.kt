/*
 * True when uid contains any tail number's decimal text; a null uid or null list gives false.
 */
@file:JvmName("P2PConfigKt")

package com.tencent.qqmusic.qplayer.core.p2p

fun P2PConfigData.match(uid: String?) =
    this.tailNumbers?.any { uid?.contains(it.toString()) == true } == true
