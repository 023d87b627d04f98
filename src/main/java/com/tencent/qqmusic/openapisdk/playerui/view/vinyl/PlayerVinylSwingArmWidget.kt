/*
 * Draws a vinyl player's tonearm inside a ConstraintLayout container and rotates it to follow play
 * state and playback progress. onBind observes three streams: the style config sets the arm
 * angles, layout constraints, pivot anchor and image; the playing state drives setSwitchOn; and
 * play time drives setProgress. Each rotation goes through animateRotation, which animates
 * armLayout. Its end listener either settles the arm and starts the looping wobble on armImage, or
 * turns again toward the latest switchOn. The handlers share switchOn, pendingSwitch, progress,
 * the angles and the pivot ratios.
 */
package com.tencent.qqmusic.openapisdk.playerui.view.vinyl

import android.animation.Animator
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.Space

import androidx.annotation.FloatRange
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.constraintlayout.widget.Guideline
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver

import com.tencent.qqmusic.openapisdk.playerui.SingleLayoutConfig
import com.tencent.qqmusic.openapisdk.playerui.VinylLayoutConfigInfo
import com.tencent.qqmusic.openapisdk.playerui.loader.ImageLoader
import com.tencent.qqmusic.openapisdk.playerui.view.ViewWidget
import com.tencent.qqmusic.openapisdk.playerui.view.vinyl.util.CubicBezierInterpolator
import com.tencent.qqmusic.openapisdk.playerui.view.vinyl.util.RandomSwingEvaluator
import com.tencent.qqmusic.openapisdk.playerui.viewmode.PlayerViewModel
import com.tencent.qqmusic.qplayer.baselib.lifecycle.AppLifeCycleManager
import com.tencent.qqmusic.qplayer.baselib.util.AppScope
import com.tencent.qqmusic.qplayer.core.player.proxy.PlayStateProxyHelper

import kotlin.math.abs

import kotlinx.coroutines.Job
import kotlinx.coroutines.delay

class PlayerVinylSwingArmWidget(
    private val viewModel: PlayerViewModel,
    private val container: ViewGroup
) :
    ViewWidget() {

    private val tag = "PlayerVinylSwingArmWidget"

    /**
     * Container that is rotated as a whole; clipping is off so the turned arm image is not cut at
     * its bounds.
     */
    private val armLayout = ConstraintLayout(container.context).apply {
        id = View.generateViewId()
        clipChildren = false
        clipToPadding = false
    }

    /**
     * Square placeholder that positions the arm; armLayout's bottom is tied to it.
     */
    val armSpace = Space(container.context).apply {
        id = View.generateViewId()
    }

    private val armImage = AppCompatImageView(container.context).apply {
        id = View.generateViewId()
    }

    private val startGuideline = Guideline(container.context).apply {
        id = View.generateViewId()
    }
    private val endGuideline = Guideline(container.context).apply {
        id = View.generateViewId()
    }

    private var rotationAnimator: ValueAnimator? = null
    private val rotationDurationMs = 1000L
    /**
     * True once a forward turn to the playing position has finished, meaning the arm rests on the
     * record and should follow progress.
     */
    private var pendingSwitch = false
    /**
     * Pivot position as fractions of the arm's width and height, turned into pixels in
     * updatePivots.
     */
    private var pivotYRatio = 0.22610015f
    private var pivotXRatio = 0.57575756f
    private var armStartAngle = 12f
    private var armSweepAngle = 12f
    /**
     * Degrees covered in rotationDurationMs, so durations scale with distance: a 22 degree turn
     * lasts 2000 ms.
     */
    private val angleRange = 11f

    private var switchJob: Job? = null
    private var switchOn = false
    private var progress = 0f

    /**
     * Rotates armImage rather than armLayout, so the small -0.3 to 0.3 degree loop adds to the
     * arm's main rotation instead of fighting it.
     */
    private val swingAnimator by lazy {
        ObjectAnimator.ofObject(
            armImage,
            "rotation",
            RandomSwingEvaluator(0f),
            -0.3f,
            0.3f
        ).apply {
            repeatCount = ObjectAnimator.INFINITE
            interpolator = LinearInterpolator()
            duration = 800L
        }
    }

    /**
     * armLayout is brought to the front so the arm draws above the container's other children.
     */
    init {
        container.addView(armSpace)
        container.addView(armLayout)
        armLayout.addView(armImage)
        armLayout.bringToFront()
    }

    /**
     * With start 12, sweep 12 and progress 0.5, the target is 12 + 0.5 * 12 = 18 degrees.
     */
    private fun getTargetRotation(): Float {
        return armStartAngle + progress * armSweepAngle
    }

    /**
     * Config values are in a 1125 wide and 1095 high design frame. For x = 825 and w = 285, the
     * guidelines fall at 825/1125 ≈ 0.733 and 1110/1125 ≈ 0.987 of the container width. Without
     * config, fixed defaults are used.
     */
    private fun applyConstraints(config: VinylLayoutConfigInfo?) {
        val armConfig = config?.arm
        val armRatioStr = armConfig?.let { "H," + it.w + ":" + it.h } ?: "H,1:4"
        val armVerticalRatio = armConfig?.let { it.w / 1125f } ?: 0.254f
        val armStartRatio = armConfig?.let { it.x / 1125f } ?: 0.73f
        val armEndRatio = armConfig?.let { (it.x + it.w) / 1125f } ?: 0.985f
        val armSpaceTopRatio = armConfig?.let { (1095f - it.y - it.h) / 1095f } ?: 0.092f

        // The container must be a ConstraintLayout, otherwise this cast throws.
        val containerConstraint = container as ConstraintLayout
        val constraintSet = ConstraintSet().apply {
            // Cloning first keeps the constraints of the container's other children.
            clone(containerConstraint)

            constrainWidth(armSpace.id, ConstraintSet.MATCH_CONSTRAINT)
            constrainHeight(armSpace.id, ConstraintSet.MATCH_CONSTRAINT)
            setDimensionRatio(armSpace.id, "H,1:1")
            connect(armSpace.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
            connect(armSpace.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
            connect(armSpace.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
            connect(armSpace.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
            // Bias 1 pushes the square against the end edge, and the vertical bias sets its height
            // within the container.
            setHorizontalBias(armSpace.id, 1f)
            setVerticalBias(armSpace.id, armSpaceTopRatio)
            if (armConfig == null) {
                constrainPercentWidth(armSpace.id, 0.93f)
            } else {
                constrainPercentWidth(armSpace.id, 1f)
            }

            constrainWidth(startGuideline.id, ConstraintSet.WRAP_CONTENT)
            constrainHeight(startGuideline.id, ConstraintSet.WRAP_CONTENT)
            create(startGuideline.id, ConstraintSet.VERTICAL)
            constrainWidth(endGuideline.id, ConstraintSet.WRAP_CONTENT)
            constrainHeight(endGuideline.id, ConstraintSet.WRAP_CONTENT)
            create(endGuideline.id, ConstraintSet.VERTICAL)
            setGuidelinePercent(endGuideline.id, armEndRatio)
            setGuidelinePercent(startGuideline.id, armStartRatio)

            constrainWidth(armLayout.id, ConstraintSet.MATCH_CONSTRAINT)
            constrainHeight(armLayout.id, ConstraintSet.MATCH_CONSTRAINT)
            // "H,w:h" means height follows the width spanned between the two guidelines, keeping
            // the arm image's aspect.
            setDimensionRatio(armLayout.id, armRatioStr)
            connect(armLayout.id, ConstraintSet.START, startGuideline.id, ConstraintSet.START)
            connect(armLayout.id, ConstraintSet.END, endGuideline.id, ConstraintSet.END)
            setVerticalBias(armLayout.id, armVerticalRatio)
            // By default the arm shares the square's bottom; with config the arm sits just above
            // the square.
            if (armConfig == null) {
                connect(armLayout.id, ConstraintSet.BOTTOM, armSpace.id, ConstraintSet.BOTTOM)
            } else {
                connect(armLayout.id, ConstraintSet.BOTTOM, armSpace.id, ConstraintSet.TOP)
            }
        }
        constraintSet.applyTo(containerConstraint)

        // The image fills armLayout, so one pair of pivot ratios fits both views.
        val innerConstraintSet = ConstraintSet().apply {
            clone(armLayout)
            constrainWidth(armImage.id, ConstraintSet.MATCH_CONSTRAINT)
            constrainHeight(armImage.id, ConstraintSet.MATCH_CONSTRAINT)
            connect(
                armImage.id,
                ConstraintSet.TOP,
                armLayout.id,
                ConstraintSet.TOP
            )
            connect(armImage.id, ConstraintSet.END, armLayout.id, ConstraintSet.END)
            connect(armImage.id, ConstraintSet.START, armLayout.id, ConstraintSet.START)
            connect(armImage.id, ConstraintSet.BOTTOM, armLayout.id, ConstraintSet.BOTTOM)
        }
        innerConstraintSet.applyTo(armLayout)
    }

    override fun onBind() {
        // Listeners are removed before cancel because cancel also fires onAnimationEnd, whose
        // handler would start a new rotation.
        lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) {
                switchJob?.cancel()
                rotationAnimator?.removeAllListeners()
                rotationAnimator?.cancel()
                swingAnimator.cancel()
            }
        })
        viewModel.playerStyleLiveData.observe(this) { style ->
            style.styleConfig?.vinyl?.let {
                armStartAngle = it.armStartAngle.toFloat()
                // For start 10 and end 25 the sweep is 15 degrees.
                armSweepAngle = (it.armEndAngle - it.armStartAngle).toFloat()
                updateRotation()
            }

            // Falls back to the default layout when the config or the arm anchor is missing
            style.styleConfig?.vinyl?.vinylLayoutConfig
                ?.let { layoutConfig ->
                    container.post {
                        applyConstraints(layoutConfig)
                    }
                    layoutConfig.armAnchor?.let { armAnchor ->
                        layoutConfig.arm?.let { arm ->
                            container.post {
                                applyArmAnchor(armAnchor, arm)
                            }
                        }
                    }
                }
                ?: run {
                    applyConstraints(null)
                }

            style.styleConfig?.files?.get("arm")
                ?.absolutePath
                ?.let { path ->
                    ImageLoader.loadImage(armImage, path, null)
                }
        }
        // setSwitchOn is only called when the playing state flips; a null state counts as 0.
        viewModel.playingState.observe(this) { state ->
            if (PlayStateProxyHelper.isPlayingState(state ?: 0) && !switchOn) {
                setSwitchOn(true)
            } else if (!PlayStateProxyHelper.isPlayingState(state ?: 0) && switchOn) {
                setSwitchOn(false)
            }
        }

        viewModel.playTimeState.observe(this) { state ->
            if (state != null && state.totalDuration > 0) {
                val progress = state.curTime.toFloat() / state.totalDuration
                setProgress(progress)
            }
        }
    }

    /**
     * Pivots are recomputed because the views may have had no size when first set.
     */
    override fun onVisible() {
        super.onVisible()
        updatePivotsLater()
    }

    private fun applyArmAnchor(
        layoutConfig: SingleLayoutConfig,
        armConfig: SingleLayoutConfig
    ) {
        // For anchor x = 190 on an arm 330 wide, pivotXRatio = 190/330 ≈ 0.576. These locals
        // shadow the fields, hence the explicit this.
        var pivotXRatio = layoutConfig.x * 1f / armConfig.w
        var pivotYRatio = layoutConfig.y * 1f / armConfig.h
        this.pivotYRatio = pivotYRatio
        this.pivotXRatio = pivotXRatio
        updatePivotsLater()
    }

    private fun updatePivotsLater() {
        armLayout.post {
            updatePivots()
        }
    }

    /**
     * A view with zero width or height gets pivot 0, which is why callers post this until after
     * layout.
     */
    private fun updatePivots() {
        armLayout.apply {
            pivotX = width * pivotXRatio
            pivotY = height * pivotYRatio
        }
        armImage.apply {
            pivotX = width * pivotXRatio
            pivotY = height * pivotYRatio
        }
    }

    fun setProgress(@FloatRange(from = 0.0, to = 1.0) value: Float) {
        progress = value
        updateRotation()
    }

    /**
     * Each call cancels the previous job, so toggles within 100 ms collapse into the last one. A
     * running rotation is left alone because its end listener compares the result with switchOn
     * and turns again if they differ.
     */
    fun setSwitchOn(on: Boolean) {
        switchOn = on
        switchJob?.cancel()
        switchJob = AppScope.launchUI {
            delay(100)
            if (isRotationRunning()) {
                return@launchUI
            }
            animateRotation(on)
        }
    }

    /**
     * A paused animator counts as not running.
     */
    private fun isRotationRunning(): Boolean {
        return rotationAnimator?.isRunning == true && rotationAnimator?.isPaused == false
    }

    /**
     * Acts only while the arm rests in the playing position. A gap above 1 degree is animated: 12
     * to 18 gives 6/11 * 1000 ≈ 545 ms. Smaller gaps snap at once. While stopped, progress is only
     * stored.
     */
    private fun updateRotation() {
        if (pendingSwitch && !isRotationRunning()) {
            val startDegrees = armLayout.rotation
            val endDegrees = getTargetRotation()
            val angleDiff = abs(endDegrees - startDegrees)
            if (angleDiff > 1f) {
                animateRotation(true)
            } else if (angleDiff > 0f) {
                armLayout.rotation = endDegrees
            }
        }
    }

    private fun animateRotation(playing: Boolean) {
        // Starting from the current rotation lets an interrupted turn continue smoothly; stopping
        // returns the arm to 0.
        val startDegrees = armLayout.rotation
        val endDegrees = if (playing) getTargetRotation() else 0f
        val old = rotationAnimator
        if (old != null && (old.isStarted || old.isRunning)) {
            old.cancel()
        }
        val animator = ObjectAnimator.ofFloat(
            armLayout,
            "rotation",
            startDegrees,
            endDegrees
        ).apply {
            // Going from 12 back to 0 takes 12/11 * 1000 ≈ 1090 ms.
            duration =
                (rotationDurationMs * (abs(startDegrees - endDegrees) / angleRange)).toLong()
            interpolator = CubicBezierInterpolator(0.4, 0.0, 0.45, 1.0)
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                    // pendingSwitch is cleared so updateRotation does not start a competing turn,
                    // and the wobble stops while the arm moves.
                    pendingSwitch = false
                    swingAnimator.pause()
                }

                override fun onAnimationEnd(animation: Animator) {
                }

                override fun onAnimationEnd(animation: Animator, isReverse: Boolean) {
                    super.onAnimationEnd(animation, isReverse)
                    // True only when the arm reached the playing position: a forward run to it, or
                    // a reversed run away from rest.
                    pendingSwitch = if (playing && !isReverse) {
                        true
                    } else if (!playing && isReverse) {
                        true
                    } else {
                        false
                    }
                    // If the result matches the latest switchOn, the arm settles. Otherwise it
                    // turns again: pausing during a turn up ends with pendingSwitch true and
                    // switchOn false, so the arm goes back to 0.
                    if (pendingSwitch == switchOn) {
                        if (pendingSwitch) {
                            // Catches any progress that changed while the arm was moving.
                            updateRotation()
                            // The wobble loops only when AppLifeCycleManager reports state 2;
                            // otherwise end() jumps it to its final value.
                            if(AppLifeCycleManager.getState().get() == 2){
                                if (!swingAnimator.isPaused) {
                                    swingAnimator.start()
                                } else {
                                    swingAnimator.resume()
                                }
                            } else {
                                swingAnimator.end()
                            }
                        }
                    } else {
                        animateRotation(switchOn)
                    }
                }

                override fun onAnimationCancel(animation: Animator) {
                }

                override fun onAnimationRepeat(animation: Animator) {
                }

            })
        }
        // Outside state 2, end() places the arm at endDegrees at once, and the start and end
        // listeners still fire.
        if (AppLifeCycleManager.getState().get() == 2) {
            animator.start()
        } else {
            animator.end()
        }
        rotationAnimator = animator
    }
}
