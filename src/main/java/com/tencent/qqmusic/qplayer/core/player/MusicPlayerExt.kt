/*
 * Extension functions on MusicPlayer send each playback command to the player service from
 * QQMusicServiceHelper and return an Int status. They also log the command's arguments together
 * with that status. Every call goes through checkServiceOpen, which runs the command only when the
 * service reports that it is open. It also turns any thrown Throwable into a fixed code. Commands
 * whose service method gives no status report 0 when they run; pause, resume and stop pass on the
 * service's own return value.
 */
package com.tencent.qqmusic.qplayer.core.player

import com.tencent.qqmusic.qplayer.baselib.util.QLogEx
import com.tencent.qqmusicplayerprocess.service.QQMusicServiceHelper
import com.tencent.qqmusicsdk.protocol.MusicPlayer

private const val TAG = "MusicPlayerExt"

// Returns 35 when the player service is not open and 203 when the call throws.
private fun checkServiceOpen(
    isOpen: () -> Int
): Int = try {
    if (QQMusicServiceHelper.isPlayerServiceOpen()) {
        isOpen()
    } else {
        35
    }
} catch (e: Throwable) {
    203
}

fun MusicPlayer.nextSuc(from: Int): Int {
    // The service's next call yields no status here, so the lambda returns 0 to mean the command
    // ran.
    val ret = checkServiceOpen { QQMusicServiceHelper.getPlayerService().next(from); 0 }
    QLogEx.instance.i(TAG, "nextSuc from = $from, ret = $ret")
    return ret
}

fun MusicPlayer.pauseSuc(needFade: Boolean, from: Int): Int {
    val ret = checkServiceOpen { QQMusicServiceHelper.getPlayerService().pause(needFade, from) }
    QLogEx.instance.i(TAG, "pauseSuc needFade = $needFade, ret = $ret")
    return ret
}

fun MusicPlayer.playPosSuc(pos: Int, from: Int, shuffleNext: Boolean): Int {
    val ret = checkServiceOpen { QQMusicServiceHelper.getPlayerService().playPos(pos, from, shuffleNext); 0 }
    QLogEx.instance.i(TAG, "playPosSuc pos = $pos,from = $from, shuffleNext = $shuffleNext, ret = $ret")
    return ret
}

fun MusicPlayer.playSuc(from: Int): Int {
    val ret = checkServiceOpen { QQMusicServiceHelper.getPlayerService().play(from); 0 }
    QLogEx.instance.i(TAG, "playSuc from = $from, ret = $ret")
    return ret
}

fun MusicPlayer.prevSuc(from: Int): Int {
    val ret = checkServiceOpen { QQMusicServiceHelper.getPlayerService().prev(from); 0 }
    QLogEx.instance.i(TAG, "prevSuc from = $from, ret = $ret")
    return ret
}

fun MusicPlayer.resumeSuc(needFade: Boolean): Int {
    // The service's second argument is fixed at 0, so resumeSuc takes no caller source.
    val ret = checkServiceOpen { QQMusicServiceHelper.getPlayerService().resume(needFade, 0) }
    QLogEx.instance.i(TAG, "resumeSuc needFade = $needFade, ret = $ret")
    return ret
}

fun MusicPlayer.stopSuc(needFade: Boolean): Int {
    val ret = checkServiceOpen { QQMusicServiceHelper.getPlayerService().stop(needFade) }
    QLogEx.instance.i(TAG, "stopSuc needFade = $needFade, ret = $ret")
    return ret
}
