/*
 * Shows the current song on the player screen. Each change of the view model's song info rewrites
 * the title and singer text and toggles the VIP badge. The top time view's icon is shown once per
 * bind. Views are looked up lazily in rootView on first use, so rootView must already hold these
 * ids when onBind runs.
 */
package com.tencent.qqmusicwatch.homepage.player

import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import com.tencent.qqmusicwatch.R
import com.tencent.qqmusic.openapisdk.playerui.view.ViewWidget
import com.tencent.qqmusic.openapisdk.playerui.viewmode.PlayerViewModel
import com.tencent.qqmusicwatch.utils.buildSingerName
import com.tencent.qqmusicwatch.view.TopTimeView

internal class PlayerSongInfoViewWidget(
    private val viewModel: PlayerViewModel,
    private val rootView: ViewGroup,
) : ViewWidget() {

    private val songName by lazy { rootView.findViewById<TextView>(R.id.n0) }

    private val singerName by lazy { rootView.findViewById<TextView>(R.id.m0) }

    private val topTimeView by lazy { rootView.findViewById<TopTimeView>(R.id.i0) }

    private val songVipImageView by lazy { rootView.findViewById<ImageView>(R.id.s) }

    override fun onBind() {
        viewModel.playerInfoViewModel.songInfo.observe(this) {
            songName.text = it?.songName
            // Setting selected on every update is what a TextView needs for marquee scrolling, if
            // its layout enables it.
            songName.isSelected = true
            singerName.text = it?.buildSingerName()
            singerName.isSelected = true
            // A null song info hides the badge.
            songVipImageView.isVisible = it?.isVip() ?: false
        }
        topTimeView.showIcon()
    }

}
