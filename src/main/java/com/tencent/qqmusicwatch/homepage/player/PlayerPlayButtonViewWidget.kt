/*
 * Shows either a play/pause button or a loading spinner, and sends play or pause to the SDK player
 * on click. Each change of the view model's playing state cancels the pending refresh and
 * schedules a new one 500 ms later. Rapid successive changes therefore end in a single update that
 * reads the latest state.
 */
package com.tencent.qqmusicwatch.homepage.player

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import com.tencent.qqmusic.openapisdk.core.OpenApiSDK
import com.tencent.qqmusic.openapisdk.playerui.view.ViewWidget
import com.tencent.qqmusic.openapisdk.playerui.viewmode.PlayerViewModel
import com.tencent.qqmusic.qplayer.baselib.util.AppScope
import com.tencent.qqmusic.qplayer.core.player.proxy.PlayStateProxyHelper
import com.tencent.qqmusicwatch.R
import com.tencent.qqmusicwatch.report.WatchReport
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class PlayerPlayButtonViewWidget(
    val viewModel: PlayerViewModel,
    val rootView: ViewGroup
) : ViewWidget() {
    companion object {
        private const val TAG = "PlayerPlayButtonViewWidget"
    }

    private val playButton: ImageView by lazy {
        rootView.findViewById(R.id.q)
    }

    private val loadingView: ProgressBar by lazy {
        rootView.findViewById(R.id.D)
    }

    /**
     * Holds the pending delayed refresh so that a newer state change can cancel it.
     */
    private var playJob: Job? = null
    private val playerApi = OpenApiSDK.getPlayerApi()

    /**
     * These codes count as playing states, and the refresh shows the spinner for them as well as
     * for buffering states.
     */
    private val playingStates = arrayOf(1, 3)

    override fun onBind() {
        viewModel.playerInfoViewModel.playingState.observe(this) {
            playJob?.cancel()
            // refresh the button a short while after the state changes
            playJob = AppScope.launch {
                delay(500L)
                updateState()
            }
        }
        playButton.setOnClickListener {
            onPlayClick(it)
        }
    }

    private fun onPlayClick(it: View?) {
        // The toggle reads the player's live isPlaying flag, not the observed state; the report's
        // int1 is 2 for a pause and 1 for a play.
        if (OpenApiSDK.getPlayerApi().isPlaying) {
            OpenApiSDK.getPlayerApi().pause(true)
            WatchReport("42800885#playcontrol#play#click#119")
                .withInt1(2)
                .report()
        } else {
            OpenApiSDK.getPlayerApi().play()
            WatchReport("42800885#playcontrol#play#click#119")
                .withInt1(1)
                .report()
        }
    }

    private fun updateState() {
        // A missing state value is taken as 0.
        val state = viewModel.playerInfoViewModel.playingState.value ?: 0
        // Example: a state of 3 is in playingStates, so the spinner shows and the button is hidden
        // while keeping its space; a state that is neither buffering nor listed hides the spinner
        // and picks the icon from isPlaying.
        if (isLoadingState(state)) {
            loadingView.visibility = View.VISIBLE
            playButton.visibility = View.INVISIBLE
        } else {
            loadingView.visibility = View.GONE
            playButton.visibility = View.VISIBLE
            playButton.setImageResource(
                if (playerApi.isPlaying) {
                    R.drawable.s
                } else {
                    R.drawable.t
                }
            )
        }
    }

    private fun isLoadingState(state: Int): Boolean {
        return PlayStateProxyHelper.isBufferingState(state) || isPlayingState(state)
    }

    private fun isPlayingState(state: Int): Boolean {
        return state in playingStates
    }
}
