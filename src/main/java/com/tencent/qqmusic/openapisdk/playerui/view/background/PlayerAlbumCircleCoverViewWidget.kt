/*
 * Shows the album cover as a rounded image that fills the container, and spins it one full turn
 * per period while playback is playing. The playing-state observer starts or resumes the spin on a
 * playing state and pauses it on any other state, so the angle is kept across pauses. The style
 * observer reads "recordSpeed" as milliseconds per turn. After the first style it receives, a
 * changed period restarts the spin if playback is playing. Binding adds the view and the
 * observers; unbinding removes the view and cancels a running spin.
 */
package com.tencent.qqmusic.openapisdk.playerui.view.background

import android.animation.ObjectAnimator
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.openapisdk.playerui.OptionConfig
import com.tencent.qqmusic.openapisdk.playerui.view.ViewWidget
import com.tencent.qqmusic.openapisdk.playerui.view.vinyl.util.DPUtil
import com.tencent.qqmusic.openapisdk.playerui.viewmode.PlayerViewModel
import com.tencent.qqmusic.qplayer.core.player.proxy.PlayStateProxyHelper

class PlayerAlbumCircleCoverViewWidget(
    private val viewModel: PlayerViewModel,
    private val container: ViewGroup
) : ViewWidget() {

    companion object {
        const val TAG = "PlayerAlbumCircleCoverViewWidget"
        // 旋转动画持续时间
        const val ROTATION_DURATION = 8000L
    }

    // 首次收到播放器样式时不重新启动动画
    private var suppressedFirstTime = true

    /**
     * Created on first access, with a corner radius of 7 dp converted to pixels for the device.
     */
    private val coverView: QQMusicRoundImageView by lazy {
        QQMusicRoundImageView(container.context).apply {
            id = View.generateViewId()
            setCornerRadius(DPUtil.INSTANCE.dpToPx(7f))
            setRoundType(1)
        }
    }

    //封面的旋转动画
    private val rotateAnimator by lazy {
        // Built on first use, which also creates coverView; it animates rotation from 0 to 360
        // degrees and repeats forever at a constant speed.
        createFloatAnimator(coverView, "rotation", 0f, 360f, ROTATION_DURATION)
    }

    private fun releaseAnimator() {//释放动画资源
        // Only a running animator is cancelled; an idle one is left as it is.
        if (rotateAnimator.isRunning) {
            rotateAnimator.cancel()
        }
    }



    private fun createFloatAnimator(
        targetView: View, propertyName: String,
        from: Float, to: Float, duration: Long
    ): ObjectAnimator {
        val rotateAnim =
            ObjectAnimator.ofFloat(targetView, propertyName, *floatArrayOf(from, to)).apply {
                repeatCount = ObjectAnimator.INFINITE
                interpolator = LinearInterpolator()
                setDuration(duration)
            }
        return rotateAnim
    }

    //重新开始旋转动画
    fun restartRotate() {
        // After cancel the animator is no longer started, so startRotate takes its start() branch
        // and the turn runs again from 0 degrees.
        rotateAnimator!!.cancel() //还原到0角度位置
        startRotate()
    }

    //暂停旋转动画
    private fun pauseRotate() {
        if (rotateAnimator!!.isRunning) {
            rotateAnimator!!.pause()
        }
    }

    //开始旋转动画
    fun startRotate() {
        MLog.r(TAG, "[startRotate]")
        // Three cases: never started or cancelled starts from 0; paused resumes from the kept
        // angle; already running does nothing.
        if (rotateAnimator!!.isStarted == false) {
            rotateAnimator!!.start()
            MLog.r(TAG, "[startRotate] rotateAnimator.start()")
        } else if (rotateAnimator!!.isPaused) {
            rotateAnimator!!.resume()
            MLog.r(TAG, "[startRotate] rotateAnimator.resume()")
        }
        if (rotateAnimator!!.isRunning == false) {
            MLog.r(TAG, "[startRotate]false rotateAnimator not running")
        }
    }

    override fun onBind() {
        // Removing first keeps a repeated bind from adding the same view twice, since addView
        // rejects a child that already has a parent; -1, -1 is MATCH_PARENT for both width and
        // height.
        container.removeView(coverView)
        container.addView(coverView, ViewGroup.LayoutParams(-1, -1))
        viewModel.coverDrawable.observe(this) {
            coverView.setImageDrawable(it)
        }
        viewModel.playingState.observe(this) {
            // A null state is read as 0.
            if (PlayStateProxyHelper.isPlayingState(it ?: 0)) {
                startRotate()
            } else {
                pauseRotate()
            }
        }
        viewModel.playerStyleLiveData.observe(this@PlayerAlbumCircleCoverViewWidget) { style ->
            val optionConfig: OptionConfig? = style.getOptionConfig("recordSpeed")
            val speed: String? = optionConfig?.value
            // A missing or non-numeric "recordSpeed" falls back to ROTATION_DURATION, 8000 ms per
            // turn; "4000" gives one turn every 4 s.
            var speedRes = speed?.toLongOrNull() ?: ROTATION_DURATION
            // Only a changed period is applied. Example: the first style gives "4000" while
            // playing, so the duration becomes 4000 but start() is not called. A later style with
            // "6000" while playing calls start() and restarts the turn from 0 at 6 s per turn.
            if (speedRes != rotateAnimator.duration) {
                rotateAnimator.apply {
                    duration = speedRes
                    if (!suppressedFirstTime &&
                        PlayStateProxyHelper.isPlayingState(viewModel.playingState.value ?: 0)) {
                        start()
                    }
                }
            }
            suppressedFirstTime = false
        }
    }

    override fun onUnbind() {
        super.onUnbind()
        container.removeView(coverView)
        releaseAnimator()
    }
}
