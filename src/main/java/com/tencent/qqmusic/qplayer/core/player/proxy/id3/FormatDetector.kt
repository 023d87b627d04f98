/*
 * Offers static checks that ask the media library's FormatDetector for a file's audio type by name
 * and compare it with MP4 or MP3. @JvmStatic lets Java callers skip INSTANCE.
 */
package com.tencent.qqmusic.qplayer.core.player.proxy.id3

import com.tencent.qqmusic.mediaplayer.AudioFormat

object FormatDetector {

    @JvmStatic
    fun isMp4(fileName: String): Boolean {
        return AudioFormat.AudioType.MP4 ==
                com.tencent.qqmusic.mediaplayer.formatdetector.FormatDetector.getAudioType(fileName)
    }
    @JvmStatic
    fun isMp3(fileName: String): Boolean {
        return AudioFormat.AudioType.MP3 ==
                com.tencent.qqmusic.mediaplayer.formatdetector.FormatDetector.getAudioType(fileName)
    }
}
