/*
 * Keeps one background child widget in the given container in step with the player style. Every
 * style update unbinds the previous background and binds a new one chosen from the style's
 * background type.
 */
package com.tencent.qqmusic.openapisdk.playerui.view

import android.view.ViewGroup
import com.tencent.qqmusic.openapisdk.playerui.PlayerStyle
import com.tencent.qqmusic.openapisdk.playerui.view.background.PlayerBackgroundImageWidget
import com.tencent.qqmusic.openapisdk.playerui.view.background.PlayerBackgroundVideoWidget
import com.tencent.qqmusic.openapisdk.playerui.view.background.PlayerColorfulBackgroundViewWidget
import com.tencent.qqmusic.openapisdk.playerui.viewmode.PlayerViewModel

open class PlayerBackgroundViewWidget(
    private val viewModel: PlayerViewModel,
    private val container: ViewGroup
) : ViewWidget() {

    private var backgroundWidget: ViewWidget? = null

    override fun onBind() {
        viewModel.playerStyleLiveData.observe(this) {
            val backgroundType = it.styleConfig?.vinyl?.bg?.type
            handleBackgroundType(backgroundType)
        }
    }

    /**
     * Types 1, 2 and 3 select the colorful, video and image widgets; null or any other value
     * leaves no background. playerStyle defaults to null, which is what the onBind path passes.
     */
    internal fun handleBackgroundType(backgroundType: Int?, playerStyle: PlayerStyle? = null) {
        backgroundWidget?.let {
            unbindChildren(it)
        }
        backgroundWidget = when (backgroundType) {
            1 -> PlayerColorfulBackgroundViewWidget(viewModel, container)
            2 -> PlayerBackgroundVideoWidget(viewModel, container, playerStyle)
            3 -> PlayerBackgroundImageWidget(viewModel, container, playerStyle)
            else -> null
        }
        backgroundWidget?.let {
            bindChildren(it)
        }
    }
}
