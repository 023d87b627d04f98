package com.tencent.qqmusic.openapisdk.playerui.view

import android.widget.FrameLayout
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.tencent.qqmusic.openapisdk.playerui.repository.DefaultPlayerRepository
import com.tencent.qqmusic.openapisdk.playerui.viewmode.IPlayerInfoViewModel
import com.tencent.qqmusic.openapisdk.playerui.viewmode.PlayerInfoViewModel
import com.tencent.qqmusic.openapisdk.playerui.viewmode.PlayerViewModel
import com.tencent.qqmusicsdk.protocol.PlayDefine
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class PlayerSpectrumViewWidgetTest {

    @Test
    fun followsThePlayingState() {
        val info = PlayerInfoViewModel(playerRepository = DefaultPlayerRepository.instance)
        val viewModel = PlayerViewModel(playerInfoViewModel = object : IPlayerInfoViewModel by info {
            override val playingState: LiveData<Int?> = MutableLiveData(PlayDefine.PlayState.MEDIAPLAYER_STATE_STARTED)
        })
        val widget = PlayerSpectrumViewWidget(viewModel, container = FrameLayout(RuntimeEnvironment.getApplication()))
        widget.bind()
        widget.makeVisible()
        assertTrue(widget.isPlaying)
    }
}
