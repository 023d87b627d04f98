/*
 * Takes a loaded FolderInfo and adds each of its songs' ids to MusicListManager.mCollectSongIds.
 * It then posts a RefreshCollectedSongsAction to the main thread.
 */
package com.tencent.qqmusicwatch.ui

import com.tencent.qqmusicwatch.cloud.FolderInfo
import com.tencent.qqmusicwatch.player.MusicListManager
import com.tencent.qqmusicwatch.utils.ThreadUtils

internal class LoadCollectedSongCallback constructor(internal val playActivity: PlayMainActivity) : Function1<FolderInfo, Unit> {

    private fun addCollectedSongs(it: FolderInfo) {
        val songs = it.songs
        for (songInfo in songs) {
            val mCollectSongIds = MusicListManager.mCollectSongIds
            mCollectSongIds.add(songInfo.songId)
        }
        // The refresh is posted to the main thread because this callback may run on another
        // thread.
        ThreadUtils.runOnMainThread(RefreshCollectedSongsAction(this))
    }

    public override fun invoke(p1: FolderInfo) {
        addCollectedSongs(p1)
    }
}
