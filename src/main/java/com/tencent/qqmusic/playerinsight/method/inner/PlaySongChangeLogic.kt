package com.tencent.qqmusic.playerinsight.method.inner

import com.tencent.qqmusic.insight.ConsolePrinter
import com.tencent.qqmusic.openapisdk.model.SongInfo
import com.tencent.qqmusic.openapisdk.model.insight.IPlaySongChangeLogic
import com.tencent.qqmusic.sdkmethodmonitor.data.MethodCallData

/**
 * Prints the play state and song that MusicPlayerHelper reports on each state change.
 */
class PlaySongChangeLogic : IPlaySongChangeLogic {
    override fun handleFunction(data: MethodCallData?, proxyObject: Any?): Any? {
        val state = data?.params?.getOrNull(0) as? Int ?: return proxyObject
        val song = data.params?.getOrNull(1) as? SongInfo
        ConsolePrinter.logDebug(msg = "播放状态:$state 歌曲:${song?.songName}(${song?.songId})")
        return proxyObject
    }
}
