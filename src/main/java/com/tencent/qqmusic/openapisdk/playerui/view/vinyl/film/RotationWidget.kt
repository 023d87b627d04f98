/*
 * Spins a target view supplied by a subclass through a full turn every 7 seconds while playback is
 * active. Play-state updates are debounced through refreshJob and start, resume or pause an
 * animator that is built lazily. A new player style waits for the target's next layout, then drops
 * the animator and posts pivotRunnable to recentre the pivot and restart. If getTargetView returns
 * null, no animator is ever created.
 */
package com.tencent.qqmusic.openapisdk.playerui.view.vinyl.film

import android.animation.ObjectAnimator
import android.view.View
import android.view.animation.LinearInterpolator
import com.tencent.qqmusic.openapisdk.playerui.PlayerStyle
import com.tencent.qqmusic.openapisdk.playerui.view.ViewWidget
import com.tencent.qqmusic.openapisdk.playerui.viewmode.PlayerViewModel
import com.tencent.qqmusic.qplayer.baselib.util.AppScope
import com.tencent.qqmusic.qplayer.core.player.proxy.PlayStateProxyHelper
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay

open class RotationWidget(private val viewModel: PlayerViewModel) : ViewWidget() {

    /**
     * Null until first needed and after each reset or unbind; getOrCreateAnimator rebuilds it.
     */
    private var rotationAnimator: ObjectAnimator? = null

    open fun getTargetView(): View? = null

    /**
     * Returns null, caching nothing, while there is no target view, so callers skip animation in
     * that case.
     */
    private fun getOrCreateAnimator(): ObjectAnimator? {
        if (rotationAnimator == null) {
            val view = getTargetView() ?: return null
            rotationAnimator = ObjectAnimator.ofFloat(view, "rotation", 0f, 360f).apply {
                repeatCount = ObjectAnimator.INFINITE
                interpolator = LinearInterpolator()
                duration = 7000L
            }
        }
        return rotationAnimator
    }

    private fun updatePivotAndStart() {
        val view = getTargetView()
        view?.apply {
            // Centres rotation on the view's current size, for example pivot 300,300 for a 600x600
            // view. It runs after layout so width and height are set.
            pivotX = width / 2f
            pivotY = height / 2f
        }
        // Starts only if the player is playing right now; otherwise a later play state creates and
        // starts the animator.
        if (PlayStateProxyHelper.INSTANCE.isPlaying()) {
            getOrCreateAnimator()?.start()
        }
    }

    private fun applyPlayState(state: Int) {
        // Cancelling the pending job collapses changes within 100 ms to the last one. For example,
        // pause then play 50 ms apart applies only play.
        refreshJob?.cancel()
        refreshJob = AppScope.launchUI {
            delay(100L)
            val animator = getOrCreateAnimator() ?: return@launchUI
            val playing = PlayStateProxyHelper.isPlayingState(state)
            if (playing) {
                // Repeated playing states do nothing. A paused animator resumes at its angle, and
                // a stopped one starts from 0 degrees.
                if (!animator.isRunning || animator.isPaused) {
                    if (animator.isPaused) animator.resume() else animator.start()
                }
            } else {
                if (animator.isRunning) animator.pause()
            }
        }
    }

    private var refreshJob: Job? = null

    private fun resetRotation() {
        // Discarding the animator makes the next start use a fresh one from 0 degrees.
        rotationAnimator?.cancel()
        rotationAnimator = null
        // 等待布局稳定后再设置 pivot 并重启动画
        getTargetView()?.post(pivotRunnable)
    }

    /**
     * Kept as a single instance so onUnbind can remove it with removeCallbacks.
     */
    private val pivotRunnable = Runnable { updatePivotAndStart() }

    /**
     * Holds the last applied style; a style with the same id does not reset rotation.
     */
    private var currentStyle: PlayerStyle? = null

    override fun onBind() {
        // Throws if a null play state is observed.
        viewModel.playingState.observe(this) { playState ->
            applyPlayState(playState!!)
        }
        viewModel.playerStyleLiveData.observe(this) { style ->
            if (currentStyle == null || style.id != currentStyle?.id) {
                currentStyle = style
                // The listener removes itself on its first call, so each new style triggers one
                // reset after the next layout pass.
                getTargetView()?.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                    override fun onLayoutChange(
                        v: View?,
                        left: Int,
                        top: Int,
                        right: Int,
                        bottom: Int,
                        oldLeft: Int,
                        oldTop: Int,
                        oldRight: Int,
                        oldBottom: Int
                    ) {
                        v?.removeOnLayoutChangeListener(this)
                        resetRotation()
                    }
                })
            }
        }
    }

    override fun onUnbind() {
        super.onUnbind()
        // Stops any pending debounced update, queued pivot reset and running rotation, so none of
        // them touches the view after unbinding.
        refreshJob?.cancel()
        getTargetView()?.removeCallbacks(pivotRunnable)
        rotationAnimator?.cancel()
        rotationAnimator = null
    }
}
