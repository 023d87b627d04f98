/*
 * Extends the host with a single PlayerViewModel slot. Setting a new model releases the previous
 * one, and reading an empty slot creates and stores a default model. Release also frees the
 * model's resources.
 */
package com.tencent.qqmusic.openapisdk.playerui.view

import androidx.lifecycle.LifecycleEventObserver
import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.openapisdk.playerui.viewmode.PlayerViewModel

/**
 * 带有 PlayerViewModel 的生命周期控制组件
 *
 * 未绑定 PlayerViewModel 时，getViewModel 会创建默认对象
 * */
@Deprecated("该类即将废弃，请替换为ViewWidgetHostOwner")
class ViewWidgetOwner : ViewWidgetHostOwner(), IViewWidgetOwner, LifecycleEventObserver {

    companion object {
        private const val TAG = "ViewWidgetOwner"
    }

    private var playerViewModel: PlayerViewModel? = null

    override fun setViewModel(viewModel: PlayerViewModel) {
        // Releases the old model even when the same instance is set again.
        playerViewModel?.releaseResources()
        MLog.r(TAG, "bindPlayerViewModel,new $viewModel")
        playerViewModel = viewModel
    }

    override fun getViewModel(): PlayerViewModel {
        // The default is cached, so repeated calls return the same instance until setViewModel
        // replaces it.
        val target = playerViewModel ?: PlayerViewModel().apply {
            playerViewModel = this
            MLog.r(TAG, "create default getViewModel")
        }
        return target
    }

    fun getPlayerViewModelOrNull(): PlayerViewModel? {
        return playerViewModel
    }

    override fun release() {
        super.release()
        // Uses the nullable getter so release never creates a default model just to release it.
        getPlayerViewModelOrNull()?.releaseResources()
    }
}
