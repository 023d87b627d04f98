/*
 * Supplies the PlayerViewModel that widget tests use to put a widget in the started play state.
 */
package com.tencent.qqmusic.openapisdk.playerui.view

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.tencent.qqmusic.openapisdk.playerui.repository.DefaultPlayerRepository
import com.tencent.qqmusic.openapisdk.playerui.viewmode.IPlayerInfoViewModel
import com.tencent.qqmusic.openapisdk.playerui.viewmode.PlayerInfoViewModel
import com.tencent.qqmusic.openapisdk.playerui.viewmode.PlayerViewModel
import com.tencent.qqmusicsdk.protocol.PlayDefine

/** A view model whose playingState is "started"; its other data, duration included, come from a fresh PlayerInfoViewModel. */
internal fun playingViewModel(): PlayerViewModel {
    val info = PlayerInfoViewModel(playerRepository = DefaultPlayerRepository.instance)
    // Kotlin delegation forwards every IPlayerInfoViewModel member to info, except playingState,
    // which this object overrides.
    return PlayerViewModel(playerInfoViewModel = object : IPlayerInfoViewModel by info {
        // The LiveData holds its value from construction, so an active observer receives the
        // started state as soon as it starts observing.
        override val playingState: LiveData<Int?> = MutableLiveData(PlayDefine.PlayState.MEDIAPLAYER_STATE_STARTED)
    })
}
