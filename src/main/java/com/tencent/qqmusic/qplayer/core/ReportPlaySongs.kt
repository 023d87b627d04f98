/*
 * Finishes a playSongs request. The songs go to SongUrlManager only when the result is 0, but the
 * business report is sent for every result.
 */
package com.tencent.qqmusic.qplayer.core

import com.tencent.qqmusic.openapisdk.business_common.songurl.SongUrlManager
import com.tencent.qqmusic.openapisdk.model.SongInfo
import com.tencent.qqmusic.qplayer.core.report.PlayBusinessReport
import kotlin.jvm.internal.Ref

internal suspend fun reportPlaySongs(
        ret: Ref.IntRef,
        newSongs: ArrayList<SongInfo>,
        playerManager: PlayerManagerImpl,
        song: Ref.ObjectRef<SongInfo>
) {
    if (ret.element == 0) {
        SongUrlManager.playSongs(newSongs)
    }
    // Reads song.element and ret.element only at this moment, so it reports what the holders
    // contain now.
    PlayBusinessReport(playerManager, song.element, ret.element, "", "playSongs").report()
}
