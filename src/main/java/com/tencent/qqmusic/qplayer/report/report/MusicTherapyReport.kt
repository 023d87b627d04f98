/*
 * Builds a "music_therapy" event whose action, track id and play duration are turned into strings
 * in the init block. Its content_type is always "music_therapy".
 */
package com.tencent.qqmusic.qplayer.report.report

import com.tencent.qqmusic.openapisdk.business_common.report.BaseReport

class MusicTherapyReport(actionType: Int, musicId: Int, playDuration: Long) : BaseReport("music_therapy", "",true) {

    companion object {

        /**
         * These are the codes passed as actionType, and each is sent as its decimal string; for
         * example, ACTION_TYPE_PAUSE becomes "5".
         */
        const val ACTION_TYPE_NONE = 0
        const val ACTION_TYPE_PLAY = 1
        const val ACTION_TYPE_STOP = 4
        const val ACTION_TYPE_PAUSE = 5
        const val ACTION_TYPE_RESUME = 6
        const val ACTION_TYPE_NEXT = 7
        const val ACTION_TYPE_PREVIOUS = 8
    }
    init {
        stringValues.put("content_type", "music_therapy")
        stringValues.put("content_id", musicId.toString())
        stringValues.put("action_type", actionType.toString())
        stringValues.put("play_duration", playDuration.toString())
    }
}
