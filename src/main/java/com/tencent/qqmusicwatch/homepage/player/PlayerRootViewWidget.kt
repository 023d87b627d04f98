/*
 * Builds the player screen. On bind it sends a page exposure report with the current song id, then
 * binds one child widget per area, all sharing one view model and the root layout.
 */
package com.tencent.qqmusicwatch.homepage.player

import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import com.tencent.qqmusic.openapisdk.playerui.view.ViewWidget
import com.tencent.qqmusic.openapisdk.playerui.view.background.PlayerAlbumSquareCoverViewWidget
import com.tencent.qqmusicwatch.R
import com.tencent.qqmusicwatch.global.WatchPlayerViewModel
import com.tencent.qqmusicwatch.report.WatchReport

class PlayerRootViewWidget(
    val rootView: ViewGroup
) : ViewWidget() {

    /**
     * Fetched lazily from the widget's view model store owner, so widgets under the same owner get
     * the same WatchPlayerViewModel instance.
     */
    private val viewModel: WatchPlayerViewModel by lazy {
        ViewModelProvider(getViewModelStoreOwner()).get(WatchPlayerViewModel::class.java)
    }

    override fun onBind() {
        // 播放页面埋点
        WatchReport("42800885#null#null#exp#119")
            .withSongId(viewModel.playerInfoViewModel.currentSongInfo?.songId ?: 0)
            .report()

        // The background and album cover widgets get sub-views found by id; the album cover
        // widget's sub-view is cast to ViewGroup.
        bindChildren(
            PlayerVolumeViewWidget(viewModel, rootView),
            PlayerControlButtonsViewWidget(viewModel, rootView),
            PlayerSeekBarViewWidget(viewModel, rootView),
            PlayerSongFavorViewWidget(viewModel, rootView),
            PlayerSongInfoViewWidget(viewModel, rootView),
            PlayerBackgroundWidget(viewModel, rootView.findViewById(R.id.C)),
            PlayerAlbumSquareCoverViewWidget(
                viewModel, rootView.findViewById<View>(R.id.m) as ViewGroup,
                PlayerAlbumSquareCoverViewWidget.Config(6.0f)
            )
        )
    }
}
