/*
 * Adds an image view to a ConstraintLayout container. The view shows one of two images from the
 * current player style's file map: "switch_on" while playback is playing, "switch_off" otherwise.
 * Each style emission from the view model stores that map, schedules an image refresh and
 * re-applies the view's position and size. Play-state emissions only schedule a refresh. A refresh
 * cancels the one still pending and waits 100 ms, so a burst of updates ends in a single load.
 */
package com.tencent.qqmusic.openapisdk.playerui.view.vinyl

import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.tencent.qqmusic.openapisdk.playerui.SingleLayoutConfig
import com.tencent.qqmusic.openapisdk.playerui.loader.ImageLoader
import com.tencent.qqmusic.openapisdk.playerui.view.ViewWidget
import com.tencent.qqmusic.openapisdk.playerui.viewmode.PlayerViewModel
import com.tencent.qqmusic.qplayer.baselib.util.AppScope
import com.tencent.qqmusic.qplayer.core.player.proxy.PlayStateProxyHelper
import java.io.File
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * The container must be a ConstraintLayout, because applyLayout casts it with as, which throws
 * otherwise.
 */
class PlayerVinylSwitchWidget(val viewModel: PlayerViewModel, val container: ViewGroup) : ViewWidget() {

    /**
     * ConstraintSet addresses views by id, so the view needs a generated one before any constraint
     * is applied.
     */
    private val switchView = AppCompatImageView(container.context).apply {
        id = View.generateViewId()
    }

    /**
     * File map from the latest style. It stays null until the first style emission and is read
     * only after the refresh delay.
     */
    private var files: Map<String, File>? = null

    /**
     * Pending refresh, if any. It is cancelled by the next refresh and by onUnbind.
     */
    private var updateJob: Job? = null


    private fun applyLayout(config: SingleLayoutConfig?) {
        val layout = container as ConstraintLayout
        ConstraintSet().apply {
            clone(layout)
            // A size of 0 lets the percent width and dimension ratio set below decide the view's
            // size.
            constrainWidth(switchView.id, 0)
            constrainHeight(switchView.id, 0)

            connect(switchView.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
            connect(switchView.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
            connect(switchView.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
            connect(switchView.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)

            if (config != null) {
                // The view is pinned to all four parent edges, and the bias places it inside the
                // leftover space, e.g. x=100 and w=225 give 100 / 900 ≈ 0.111.
                val horizontalBias = config.x / (1125f - config.w)
                val verticalBias = config.y / (1095f - config.h)
                setVerticalBias(switchView.id, verticalBias)
                setHorizontalBias(switchView.id, horizontalBias)
                val widthPercent = config.w / 1125f
                constrainPercentWidth(switchView.id, widthPercent)
                // The "H," ratio derives height from the percent width, e.g. w=225 gives 0.2 of
                // the parent width with the w:h aspect kept.
                setDimensionRatio(switchView.id, "H,${config.w}:${config.h}")
            } else {
                setVerticalBias(switchView.id, 0.955f)
                setHorizontalBias(switchView.id, 0.068f)
                constrainPercentWidth(switchView.id, 0.147f)
                setDimensionRatio(switchView.id, "H,1:1")
            }
            applyTo(layout)
        }
    }

    private fun refreshSwitch() {
        updateJob?.cancel()
        updateJob = AppScope.launch {
            delay(100)
            // The map is read after the delay, so the refresh uses whichever style arrived last.
            // If a key is missing, the current image is left unchanged.
            if (files.isNullOrEmpty()) return@launch
            val res = files?.get(if (PlayStateProxyHelper.INSTANCE.isPlaying()) "switch_on" else "switch_off")?.absolutePath
            res?.let {
                ImageLoader.loadImage(switchView, res, null)
            }
        }

    }

    override fun onBind() {
        container.addView(switchView)
        // The map is assigned before refreshSwitch so the pending refresh can see it.
        viewModel.playerStyleLiveData.observe(this) {
            files = it.styleConfig?.files
            refreshSwitch()
            applyLayout(it.styleConfig?.vinyl?.vinylLayoutConfig?.switch)
        }

        // Each play-state emission re-checks the play state and reloads the matching switch image.
        viewModel.playingState.observe(this) {
            refreshSwitch()
        }
    }

    override fun onUnbind() {
        super.onUnbind()
        updateJob?.cancel()
        updateJob = null
        container.removeView(switchView)
    }


}
