package com.tencent.qqmusic.qplayer.core.player

/**
 * The code that MusicPlayerHelper.handleError posts with API_EVENT_SONG_PLAY_ERROR. A playback
 * error (eventType 1, PlayListManager.notifyEventChanged(what, subWhat, ex)) carries the error kind
 * in what and the PlayDefine.PlayError code (62 no URL, 5 no network, ...) in ex, which MusicPlayer
 * hands on as a string. A player back event (eventType 2) carries the code in what; when it has
 * none, the generic player error (102, ErrorCode.ERROR_PLAY_PLAYER_ERROR) is reported, so listeners
 * never read 0 (no error).
 */
fun buildErrorCode(eventType: Int, what: Int, extra: Int, ex: String?): Int {
    if (eventType == 1) {
        return ex?.toIntOrNull() ?: what
    }
    if (what != 0) {
        return what
    }
    return 102
}
