/*
 * Recognizes the three Try2Play player classes and treats a song as try-play when tryPlayEnd
 * exceeds tryPlayStart.
 */
package com.tencent.qqmusicsdk.player.playermanager

import com.tencent.qqmusicsdk.protocol.SongInfomation

fun isTryPlayPlayer(player: APlayer?): Boolean = player is Try2PlayDataSourcePlayer ||
    player is Try2PlayUrlPlayer ||
    player is Try2PlayLocalPlayer

fun SongInfomation.isTryPlay(): Boolean = tryPlayEnd > tryPlayStart
