/*
 * Merges the keys of one or more strategy arrays into a set and reports whether a given
 * IAudioListener's key is in that set.
 */
package com.tencent.qqmusic.mediaplayer.audiofx.iAudioListener

import com.tencent.qqmusic.mediaplayer.audiofx.IAudioListener

class AudioEffectInterceptor {
    val keys : HashSet<String> = HashSet()

    /**
     * Duplicate keys collapse in the set, and keys are never removed.
     */
    fun addStrategy(strategy : Array<String>) {
        keys.addAll(strategy)
    }

    fun shouldIntercept(iAudioListener: IAudioListener?) : Boolean {
        // A null listener, or one whose key is null or empty, is never intercepted.
        return if (iAudioListener == null || iAudioListener.getKey().isNullOrEmpty()) {
            false
        } else {
            keys.contains(iAudioListener.getKey())
        }
    }

}
