/*
 * Wraps another effect player info view model by delegation and adds a direct read of the current
 * effect song, or null.
 */
package com.tencent.qqmusic.openapisdk.playerui.viewmodel

import com.tencent.qqmusic.openapisdk.playerui.data.EffectSongInfo

class EffectPlayerInfoViewModel(private val effectPlayerInfoViewModel: IEffectPlayerInfoViewModel) :
    IEffectPlayerInfoViewModel by effectPlayerInfoViewModel {

    fun getCurrentEffectSongInfo(): EffectSongInfo? {
        return getEffectSongInfo().value
    }
}
