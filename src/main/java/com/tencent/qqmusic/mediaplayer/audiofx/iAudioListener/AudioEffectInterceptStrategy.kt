/*
 * Holds fixed arrays of audio-effect keys, each a combination of the keys given by the
 * super-resolution, SuperSound, loudness and listener effect classes. The arrays are filled once,
 * when the companion object is first initialized, and can be merged into an AudioEffectInterceptor
 * through addStrategy.
 */
package com.tencent.qqmusic.mediaplayer.audiofx.iAudioListener

import com.tencent.qqmusic.mediaplayer.audiofx.LoudnessInsurer
import com.tencent.qqmusicplayerprocess.audio.supersound.AudioEffectListener
import com.tencent.qqmusicplayerprocess.audio.supersound.SuperSoundEffect
import com.tencent.qqmusicplayerprocess.audio.supersound.superresolution.SuperResolutionEffect

class AudioEffectInterceptStrategy {
    companion object {
        /**
         * Largest combination, with all four keys.
         */
        var fullEffectKeys : Array<String>

        var noLoudnessEffectKeys : Array<String>

        var basicEffectKeys : Array<String>

        /**
         * The fields are var, so they can be replaced later; an interceptor that already called
         * addStrategy keeps its copied keys, because HashSet.addAll copies the elements.
         */
        var defaultEffectKeys : Array<String>

        var loudnessEffectKeys : Array<String>

        var alternateLoudnessEffectKeys : Array<String>

        init {
            fullEffectKeys = arrayOf(
                SuperResolutionEffect.getKeyName(),
                SuperSoundEffect.getAudioEffectKey(),
                LoudnessInsurer.getAudioEffectKey(),
                AudioEffectListener.getAudioEffectKey()
            )

            noLoudnessEffectKeys = arrayOf(
                SuperResolutionEffect.getKeyName(),
                SuperSoundEffect.getAudioEffectKey(),
                AudioEffectListener.getAudioEffectKey()
            )
            // Leaves out the super-resolution and loudness keys, keeping only SuperSound and the
            // listener.
            basicEffectKeys = arrayOf(
                SuperSoundEffect.getAudioEffectKey(),
                AudioEffectListener.getAudioEffectKey()
            )
            defaultEffectKeys = arrayOf(
                SuperResolutionEffect.getKeyName(),
                SuperSoundEffect.getAudioEffectKey(),
                AudioEffectListener.getAudioEffectKey()
            )

            // Compared with fullEffectKeys, this drops only the super-resolution key.
            loudnessEffectKeys = arrayOf(
                SuperSoundEffect.getAudioEffectKey(),
                LoudnessInsurer.getAudioEffectKey(),
                AudioEffectListener.getAudioEffectKey()
            )
            alternateLoudnessEffectKeys = arrayOf(
                SuperSoundEffect.getAudioEffectKey(),
                LoudnessInsurer.getAudioEffectKey(),
                AudioEffectListener.getAudioEffectKey()
            )
        }
    }
}
