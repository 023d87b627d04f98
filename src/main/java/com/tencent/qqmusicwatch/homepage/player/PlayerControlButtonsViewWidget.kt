/*
 * Handles the previous and next buttons of the player controls and binds a child widget for the
 * play button on the same root view. Each click first asks the SDK player to skip, then sends a
 * report tagged with the current song id.
 */
package com.tencent.qqmusicwatch.homepage.player

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.tencent.qqmusic.openapisdk.core.OpenApiSDK
import com.tencent.qqmusic.openapisdk.playerui.view.ViewWidget
import com.tencent.qqmusic.openapisdk.playerui.viewmode.PlayerViewModel
import com.tencent.qqmusicwatch.R
import com.tencent.qqmusicwatch.report.WatchReport

/**
 * 播放控制区域
 */
class PlayerControlButtonsViewWidget(
    val viewModel: PlayerViewModel,
    val rootView: ViewGroup
) : ViewWidget() {

    /**
     * Lazy, so the lookup runs on first use in onBind, once the root view's children exist.
     */
    private val nextButton: ImageView by lazy {
        rootView.findViewById(R.id.p)
    }

    private val prevButton: ImageView by lazy {
        rootView.findViewById(R.id.r)
    }

    override fun onBind() {
        // The play button widget shares this view model and root view, so it finds its own views
        // inside the same layout.
        bindChildren(
            PlayerPlayButtonViewWidget(viewModel, rootView)
        )

        nextButton.setOnClickListener { onNextClick(it) }
        prevButton.setOnClickListener { onPrevClick(it) }
    }

    private fun onNextClick(view: View) {
        OpenApiSDK.getPlayerApi().next()

        // With no current song, the report carries 0 as the song id.
        WatchReport("42800885#playcontrol#nextsong#click#119")
            .withSongId(viewModel.playerInfoViewModel.currentSongInfo?.songId ?: 0)
            .report()
    }

    private fun onPrevClick(view: View) {
        OpenApiSDK.getPlayerApi().prev()

        WatchReport("42800885#playcontrol#presong#click#119")
            .withSongId(viewModel.playerInfoViewModel.currentSongInfo?.songId ?: 0)
            .report()
    }
}
