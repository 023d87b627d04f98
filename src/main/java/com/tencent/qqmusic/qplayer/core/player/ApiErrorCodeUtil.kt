package com.tencent.qqmusic.qplayer.core.player

/**
 * The code that MusicPlayerHelper.handleError posts with API_EVENT_SONG_PLAY_ERROR. A playback
 * error (eventType 1) already carries the unified code in what. A player back event (eventType 2)
 * carries the decoder's error number there; when it has none, the generic player error (102,
 * ErrorCode.ERROR_PLAY_PLAYER_ERROR) is reported, so listeners never read 0 (no error).
 */
fun buildErrorCode(eventType: Int, what: Int, extra: Int, ex: String?): Int {
    if (eventType == 1 || what != 0) {
        return what
    }
    return 102
}
