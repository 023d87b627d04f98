/*
 * Supplies the loudness-test PCM listener to the player's audio-listener framework.
 * createAudioListener reads the play bitrate from the bundle and the current play mode from
 * PlayListManager. It returns a new DecodePCMLoudnessTestImpl only while DolbyUtil reports the
 * loudness test unfinished, the bitrate is 4000 and the play mode is not 101; otherwise it returns
 * null and no listener is attached.
 */
package com.tencent.qqmusicplayerprocess.audio.supersound.loudnesstest

import android.content.Context
import android.os.Bundle
import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.mediaplayer.audiofx.IAudioListener
import com.tencent.qqmusic.mediaplayer.audiofx.IAudioListenerBuilder
import com.tencent.qqmusic.mediaplayer.audiofx.OnBuilderStateChangedListener
import com.tencent.qqmusicplayerprocess.service.QQPlayerServiceNew
import com.tencent.qqmusicplayerprocess.util.DolbyUtil
import com.tencent.qqmusicsdk.player.playlist.PlayListManager

class DecodePCMLoudnessTestBuilder : IAudioListenerBuilder {

    companion object {
        private const val TAG = "DecodePCMLoudnessTestBuilder"
        const val CLASS_NAME = "com.tencent.qqmusicplayerprocess.audio.supersound.loudnesstest.DecodePCMLoudnessTestBuilder"
    }

    private var currentImpl: DecodePCMLoudnessTestImpl? = null

    override fun getId(): String {
        return CLASS_NAME;
    }

    override fun setOnBuilderStateChangedListener(listener: OnBuilderStateChangedListener?) {
    }

    override fun createAudioListener(bundle: Bundle): IAudioListener? {
        MLog.f(TAG, "createAudioEffect")
        // A missing bitrate defaults to -1, which never equals 4000, so a bundle without this key
        // yields no listener.
        val bitrate = bundle.getInt("KEY_PLAY_BITRATE", -1)
        val preferMediaCodec = bundle.getBoolean("KEY_PREFER_MEDIA_CODEC", false);
        val playMode = PlayListManager.getInstance(QQPlayerServiceNew.getServiceContext()).playMode
        if (DolbyUtil.isLoudnessTestUnfinished() && bitrate == 4000 && playMode != 101) {
            MLog.f(TAG, "createAudioEffect, DecodePCMLoudnessTestImpl")
            // Each qualifying call builds a fresh instance and overwrites the reference held in
            // currentImpl.
            currentImpl = DecodePCMLoudnessTestImpl();
            return currentImpl;
        }
        return null
    }

    override fun getConfiguration(effectId: Int, extra: Bundle?): Bundle? {
        return null
    }

    override fun setConfiguration(effectId: Int, extra: Bundle?) {
    }

    /**
     * 手动调节响度标定，false
     */
    override fun setEnabled(isTurnOn: Boolean): Boolean {
        // Ignores isTurnOn; whether the listener is on is decided only by DolbyUtil, as isEnabled
        // shows.
        return false
    }

    override fun isEnabled(): Boolean {
        return DolbyUtil.isLoudnessTestUnfinished()
    }

    override fun init(context: Context?) {
    }

    override fun release() {
    }
}
