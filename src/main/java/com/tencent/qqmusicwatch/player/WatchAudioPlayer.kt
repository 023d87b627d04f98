/*
 * Builds a CompositeAudioPlayer over the given modular context with WatchAudioSchema, and
 * overrides canSystemPlay so that it returns false for every URI.
 */
package com.tencent.qqmusicwatch.player

import android.net.Uri
import com.tencent.blackkey.backend.frameworks.streaming.audio.CompositeAudioPlayer
import com.tencent.blackkey.common.frameworks.runtime.IModularContext

class WatchAudioPlayer(private val mContext: IModularContext) : CompositeAudioPlayer(mContext, WatchAudioSchema) {

    override fun canSystemPlay(uri: Uri) = false

    companion object {
        private const val TAG = "WatchAudioPlayer"
    }
}
