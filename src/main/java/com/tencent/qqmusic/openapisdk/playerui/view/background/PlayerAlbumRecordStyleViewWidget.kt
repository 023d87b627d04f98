/*
 * Hosts at most one cover widget, chosen by the "recordStyle" option id of each player style.
 * "albumSquareStyle", also used when the option is missing, gives the square cover and
 * "albumCircleStyle" gives the spinning one; any other id leaves no cover bound.
 */
package com.tencent.qqmusic.openapisdk.playerui.view.background

import android.view.ViewGroup
import com.tencent.qqmusic.openapisdk.playerui.OptionConfig
import com.tencent.qqmusic.openapisdk.playerui.view.ViewWidget
import com.tencent.qqmusic.openapisdk.playerui.viewmode.PlayerViewModel

/**
 * 封面类型视图挂载处 ViewWidget
 */
class PlayerAlbumRecordStyleViewWidget(
    private val viewModel: PlayerViewModel,
    private val container: ViewGroup
) : ViewWidget() {

    private var currentWidget: ViewWidget? = null

    override fun onBind() {
        viewModel.playerStyleLiveData.observe(this) { playerStyle ->
            val optionConfig: OptionConfig? = playerStyle.getOptionConfig("recordStyle")
            val styleId: String = optionConfig?.id ?: "albumSquareStyle"
            val newWidget: ViewWidget? = when (styleId) {
                "albumSquareStyle" -> PlayerAlbumSquareCoverViewWidget(viewModel, container)
                "albumCircleStyle" -> PlayerAlbumCircleCoverViewWidget(viewModel, container)
                else -> null
            }
            // A fresh widget is built on every style, but it is swapped in only when its class
            // differs, so a same-style update keeps the bound one. For example, square to circle
            // unbinds the square, then binds the circle.
            if (currentWidget?.javaClass != newWidget?.javaClass || newWidget == null) {
                currentWidget?.let { unbindChildren(it) }
                newWidget?.let { bindChildren(it) }
                currentWidget = newWidget
            }
        }
    }
}
