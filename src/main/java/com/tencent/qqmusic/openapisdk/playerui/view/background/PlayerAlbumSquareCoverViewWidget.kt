/*
 * Shows the album cover as a still rounded image that fills the container, with corners of
 * config.radius dp (7 by default). It follows coverDrawable while bound and removes its view on
 * unbind.
 */
package com.tencent.qqmusic.openapisdk.playerui.view.background

import android.view.View
import android.view.ViewGroup
import com.tencent.qqmusic.openapisdk.playerui.view.ViewWidget
import com.tencent.qqmusic.openapisdk.playerui.view.vinyl.util.DPUtil
import com.tencent.qqmusic.openapisdk.playerui.viewmode.PlayerViewModel

/**
 * 封面的 ViewWidget
 */
class PlayerAlbumSquareCoverViewWidget(
    private val viewModel: PlayerViewModel,
    private val container: ViewGroup,
    private val config: Config = Config()
) : ViewWidget() {

    data class Config(
        val radius: Float = 7f
    )

    private val coverView: QQMusicRoundImageView by lazy {
        QQMusicRoundImageView(container.context).apply {
            id = View.generateViewId()
            setCornerRadius(DPUtil.INSTANCE.dpToPx(config.radius))
        }
    }

    override fun onBind() {
        // Removing first keeps a repeated bind from adding the view twice; -1, -1 fills the
        // container in both directions.
        container.removeView(coverView)
        container.addView(coverView, ViewGroup.LayoutParams(-1, -1))
        viewModel.coverDrawable.observe(this) {
            coverView.setImageDrawable(it)
        }
    }

    override fun onUnbind() {
        super.onUnbind()
        container.removeView(coverView)
    }
}
