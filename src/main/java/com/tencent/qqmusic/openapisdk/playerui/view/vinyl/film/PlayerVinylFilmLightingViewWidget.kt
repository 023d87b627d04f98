/*
 * Shows the vinyl lighting texture in a ConstraintLayout container and swings it back and forth
 * while music plays. onBind adds the image view, then constrains it, then observes the player
 * style for its "lp_texture" file and the play state to start, resume or pause the swing. onUnbind
 * cancels the animator and removes the view. The container must be a ConstraintLayout, or the cast
 * in applyConstraints fails.
 */
package com.tencent.qqmusic.openapisdk.playerui.view.vinyl.film

import android.animation.ObjectAnimator
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.tencent.qqmusic.openapisdk.playerui.loader.ImageLoader
import com.tencent.qqmusic.openapisdk.playerui.view.ViewWidget
import com.tencent.qqmusic.openapisdk.playerui.view.vinyl.util.RandomSwingEvaluator
import com.tencent.qqmusic.openapisdk.playerui.viewmode.PlayerViewModel
import com.tencent.qqmusic.qplayer.core.player.proxy.PlayStateProxyHelper

class PlayerVinylFilmLightingViewWidget(
    private val viewModel: PlayerViewModel,
    private val container: ViewGroup
) : ViewWidget() {

    /**
     * Gets a generated id because ConstraintSet refers to views by id; CENTER_CROP fills the
     * square bounds that applyConstraints sets.
     */
    private val imageView = AppCompatImageView(container.context).apply {
        id = View.generateViewId()
        scaleType = ImageView.ScaleType.CENTER_CROP
    }

    /**
     * Animates the view's rotation in degrees, and RandomSwingEvaluator computes each frame's
     * value from the endpoints -1.2f and 2f. Each linear cycle lasts 600 ms and repeats forever,
     * so it only stops through pause or cancel.
     */
    val rotationAnimator: ObjectAnimator =
        ObjectAnimator.ofObject(
            imageView,
            "rotation",
            RandomSwingEvaluator(0f),
            -1.2f,
            2f
        ).apply {
            repeatCount = ObjectAnimator.INFINITE
            interpolator = LinearInterpolator()
            duration = 600L
        }

    private fun applyConstraints() {
        // Throws ClassCastException if the container is not a ConstraintLayout.
        val parentLayout = container as ConstraintLayout
        val set = ConstraintSet().apply {
            clone(parentLayout)
        }

        // ImageView 约束
        set.constrainWidth(imageView.id, 0)
        set.constrainHeight(imageView.id, 0)
        // Width 0 (match constraints) plus the percent width makes the view 98.05% of the parent's
        // width, and "H,1:1" derives the height from that width. For example, a 1000 px wide
        // parent gives a 980.5 px square.
        set.constrainPercentWidth(imageView.id, 0.9805f)
        set.setDimensionRatio(
            imageView.id,
            "H,1:1"
        )

        // 居中约束
        set.connect(imageView.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
        set.connect(imageView.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
        set.connect(imageView.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
        set.connect(imageView.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)

        // applyTo only updates views already in the layout, so imageView must be added before this
        // runs.
        set.applyTo(parentLayout)
    }

    override fun onBind() {
        // 添加到容器
        container.addView(imageView)
        applyConstraints()

        viewModel.playerStyleLiveData.observe(this) { style ->
            val bgPic = style.styleConfig?.files?.get("lp_texture")?.absolutePath
            bgPic?.let {
                ImageLoader.loadImage(imageView, it, null)
            }
        }

        // 监听播放状态
        viewModel.playingState.observe(this) { state ->
            val playing = PlayStateProxyHelper.isPlayingState(state!!)
            if (playing) {
                // Acts only when the animator is stopped or paused, so repeated playing states
                // don't restart it. A paused animator resumes where it stopped; otherwise start()
                // begins a new swing.
                if (!rotationAnimator.isRunning || rotationAnimator.isPaused) {
                    if (rotationAnimator.isPaused) {
                        rotationAnimator.resume()
                    } else {
                        rotationAnimator.start()
                    }
                }
            } else {
                // Pausing rather than cancelling keeps the current angle, so the next playing
                // state can resume from it.
                if (rotationAnimator.isRunning) {
                    rotationAnimator.pause()
                }
            }
        }
    }

    override fun onUnbind() {
        super.onUnbind()
        // Cancelling before removing the view stops the infinite animator from driving the
        // detached view.
        rotationAnimator.cancel()
        container.removeView(imageView)

    }
}
