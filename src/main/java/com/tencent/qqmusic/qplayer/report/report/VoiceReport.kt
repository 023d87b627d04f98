/*
 * Builds a play event for voice content, writing every field through the typed put helpers at
 * construction, with content_type fixed to "block_voice".
 */
package com.tencent.qqmusic.qplayer.report.report

import com.tencent.qqmusic.openapisdk.business_common.report.BaseReport

class VoiceReport(actionType: Int, songMid: String, contentId:Long, playDuration: Long): BaseReport("play", "event_qplay_edge_play",true) {

    init {
        putInt("action_type", actionType)
        putString("content_type", "block_voice")
        putString("song_id", songMid)
        putLong("content_id", contentId)
        putLong("play_duration", playDuration)
    }
}
