/*
 * Converts a SongInfo to a SongKey stamped with getDownloadCount().
 */
package com.tencent.qqmusicwatch.songinfo

import com.tencent.component.song.SongInfo

fun SongInfo.getQQSongKey(): SongKey {
    return SongKey(songId, songType.value).apply {
        mModifyStamp = getDownloadCount()
    }
}
