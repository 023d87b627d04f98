/*
 * Shows the player background on the lyric screen: on bind it makes the container visible and
 * passes the current lyric style's background type to the inherited background handler.
 */
package com.tencent.qqmusic.openapisdk.playerui.view.lyric

import android.view.View
import android.view.ViewGroup
import com.tencent.qqmusic.openapisdk.playerui.LyricStyleManager
import com.tencent.qqmusic.openapisdk.playerui.view.PlayerBackgroundViewWidget
import com.tencent.qqmusic.openapisdk.playerui.viewmode.PlayerViewModel

class LyricBackgroundViewWidget(private val viewModel: PlayerViewModel, private val container: ViewGroup) :
    PlayerBackgroundViewWidget(viewModel, container) {

    override fun onBind() {
        val style = LyricStyleManager.getCurrentLyricStyle()
        container.visibility = View.VISIBLE
        // Any missing link in the style config chain yields a null type, and that null is still
        // passed to the handler.
        handleBackgroundType(style.styleConfig?.lyric?.bg?.type, style)
    }

}
