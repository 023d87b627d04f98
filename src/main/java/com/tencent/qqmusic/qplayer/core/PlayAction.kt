/*
 * A callable that starts playback through the player helper and returns its result code, switching
 * to the saved queue for the one code checked below.
 */
package com.tencent.qqmusic.qplayer.core

import com.tencent.qqmusic.qplayer.baselib.util.QLogEx
import com.tencent.qqmusic.qplayer.core.player.MusicPlayerHelper

internal class PlayAction(private val from: Int, private val playerManager: PlayerManagerImpl) : () -> Int {

    override fun invoke(): Int {
        var innerRet = MusicPlayerHelper.getInstance().play(from)
        if (innerRet == 7) {
            // 返回 7 时，使用上一次保存的队列重新播放
            innerRet = playerManager.restorePlayList(true)
        }
        // Logged at error level for every result, success included.
        QLogEx.instance.e("PlayerManagerImpl", "after play innerRet = $innerRet")
        return innerRet
    }
}
