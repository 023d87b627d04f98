/*
 * Swaps the player view whenever the view model's player style changes. Each emitted style unbinds
 * and drops the current child widget. It then binds a new vinyl widget only for a type-1 style,
 * and any other style leaves no child.
 */
package com.tencent.qqmusic.openapisdk.playerui.view

import android.view.ViewGroup
import com.tencent.qqmusic.openapisdk.playerui.PlayerStyle
import com.tencent.qqmusic.openapisdk.playerui.utils.isStyleType1
import com.tencent.qqmusic.openapisdk.playerui.viewmode.PlayerViewModel

class PlayerStyleViewWidget(val viewModel: PlayerViewModel, val container: ViewGroup) : ViewWidget() {

    private var viewWidget: ViewWidget? = null

    private fun onStyleChanged(style: PlayerStyle) {
        viewWidget?.let {
            // 移除上一个播放器视图
            unbindChildren(it)
            viewWidget = null
        }
        // A repeated type-1 style still builds a fresh vinyl widget, since the previous one was
        // already unbound above.
        viewWidget = if (style.isStyleType1()) {
            // 添加当前播放器视图
            PlayerVinylStyleViewWidget(viewModel, container)
        } else {
            null
        }
        viewWidget?.let {
            // 绑定子视图生命周期
            bindChildren(it)
        }
    }

    override fun onBind() {
        viewModel.playerStyleLiveData.observe(this) {
            onStyleChanged(it)
        }
    }
}
