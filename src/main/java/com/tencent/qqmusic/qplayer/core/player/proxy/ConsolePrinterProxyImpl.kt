/*
 * Filters SDK log output to the console. Only the three tags declared here are reported as
 * enabled, and every printed message goes to ConsolePrinter at level E whatever its tag.
 */
package com.tencent.qqmusic.qplayer.core.player.proxy

import com.tencent.qqmusic.insight.ConsolePrinter
import com.tencent.qqmusic.insight.InsightLevel
import com.tencent.qqmusicsdk.sdklog.IConsolePrinterProxy

object ConsolePrinterProxyImpl : IConsolePrinterProxy {

    const val MEDIA_CODEC_TAG = "MediaCodecDecoder"
    const val AUDIO_TRACK_TAG = "AudioTrackHandler"
    const val STUCK_TRACE_TAG = "PlayStuckTraceWatch"

    /**
     * Exact, case-sensitive string match; any other tag, even one that merely contains these
     * names, returns false.
     */
    override fun isEnabled(tag: String): Boolean {
        return if (tag == MEDIA_CODEC_TAG){
            true
        }else if (tag == AUDIO_TRACK_TAG){
            true
        } else if (tag == STUCK_TRACE_TAG){
            true
        }else{
            false
        }
    }

    override fun print(tag: String, msg: String) {
        ConsolePrinter.logMessage(tag, msg, InsightLevel.E)
    }
}
