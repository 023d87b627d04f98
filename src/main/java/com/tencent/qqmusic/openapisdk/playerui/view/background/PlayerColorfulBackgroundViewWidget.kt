/*
 * Runs a shader-based gradient light effect inside a container and tints it with the view model's
 * colors. onBind shows the container, follows the playing state, and then creates the effect view
 * as the gradient type. The effect starts only while the widget is visible. The gradient type runs
 * whether or not music is playing, while any other type runs only during playback. Going invisible
 * pauses the gradient but stops other types, and unbinding releases the view and clears the type.
 */
package com.tencent.qqmusic.openapisdk.playerui.view.background

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.openapisdk.playerui.fxeffect.custom.CustomLightEffectView4Texture
import com.tencent.qqmusic.openapisdk.playerui.fxeffect.custom.shader.LightEffectShader
import com.tencent.qqmusic.openapisdk.playerui.fxeffect.utils.OpenGLUtils
import com.tencent.qqmusic.openapisdk.playerui.view.ViewWidget
import com.tencent.qqmusic.openapisdk.playerui.viewmode.PlayerViewModel
import com.tencent.qqmusic.qplayer.core.player.proxy.PlayStateProxyHelper
import com.tencent.qqmusic.qplayer.playerui.R

class PlayerColorfulBackgroundViewWidget(
    val viewModel: PlayerViewModel,
    val lightEffectContainer: ViewGroup,
) : ViewWidget() {

    /**
     * Updated by the playing-state observer and read only for non-gradient effects.
     */
    var playing: Boolean = false
    private var lightEffectView: CustomLightEffectView4Texture? = null
    /**
     * Empty after release; set by initLightEffectView.
     */
    private var effectType: String = ""

    companion object {
        const val TAG = "PlayerColorfulBackgroundViewWidget"
        const val GRADIENT_LIGHT_EFFECT = "gradient_light_effect"
    }

    private fun removeAllLightEffectView() {
        MLog.r(TAG, "removeAllLightEffectView")
        if (lightEffectView != null) {
            lightEffectView?.release()
            lightEffectView = null
            effectType = ""
        } else {
            MLog.r(TAG, "removeAllLightEffectView , mLightEffectView is null")
        }
    }


    private fun startLightEffectIfVisible() {
        // While not visible nothing starts; onVisible calls this again.
        if (isVisibleState()) {

            if (effectType != GRADIENT_LIGHT_EFFECT) {
                //只有在播放状态下才开启光影特效
                if (playing) {
                    lightEffectView?.start()
                }
            } else {
                lightEffectView?.start()
            }
        }

    }

    private fun refreshLightEffect() {
        startLightEffectIfVisible()
    }

    private fun stopLightEffect(isPause: Boolean = false) {
        lightEffectView?.stop(isPause)
    }

    private fun initLightEffectView(type: String) {
        MLog.r(TAG, "[initLightEffectView] type=$type")
        effectType = type

        // The view is created and added to the container only once. Later calls just set its type
        // and visibility, register observers and refresh.
        if (lightEffectView == null) {
            lightEffectView = CustomLightEffectView4Texture(lightEffectContainer.context).apply {
                setEffectShader(
                    LightEffectShader(
                        OpenGLUtils.readShaderFromRaw(R.raw.a)
                    ).apply {
                        this.cycleLength = 4.0f
                        this.phase = 0f
                        this.amplitude = 1f
                        this.intensity = 0f
                        this.width = 1f
                        this.offset = 0f
                        this.spread = 1f
                    }
                )
                // Fills the container and is anchored to its bottom.
                val lp = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                ).apply {
                    gravity = Gravity.BOTTOM
                }
                lightEffectContainer.addView(this, lp)
            }
        }

        lightEffectView?.visibility = View.VISIBLE


        // Each color update passes the two background colors to the effect view as a pair.
        viewModel.magicColor.observe(this) {
            val magicColorPair = Pair(it.backgroundColor, it.backgroundColor2)
            lightEffectView?.applyColorPair(magicColorPair)
            MLog.r(TAG, "[updateLightEffectView] magicColor=$magicColorPair")
        }

        // Viewport changes are only logged here.
        viewModel.viewportSize.observe(this) {
            MLog.r(TAG, "[updateLightEffectView] viewPort=${it.toString()}")
        }

        refreshLightEffect()
    }


    override fun onBind() {
        lightEffectContainer.visibility = View.VISIBLE
        viewModel.playingState.observe(this) {
            // A null state is treated as 0 before the playing check.
            if (PlayStateProxyHelper.isPlayingState(it ?: 0)) {
                playing = true
                startLightEffectIfVisible()
            } else {
                playing = false
                // The gradient keeps running when playback stops; only other types are stopped.
                if (effectType != GRADIENT_LIGHT_EFFECT) {
                    stopLightEffect(isPause = false)
                }
            }
        }
        // The observer is registered before the effect view exists, so a state delivered at that
        // point only sets the flag. The refresh at the end of initLightEffectView then does the
        // starting.
        initLightEffectView(GRADIENT_LIGHT_EFFECT)
    }

    override fun onInvisible() {
        super.onInvisible()
        if (effectType != GRADIENT_LIGHT_EFFECT) {
            stopLightEffect(isPause = false)
        } else {
            // onVisible restarts either kind through startLightEffectIfVisible, where non-gradient
            // types still need the playing flag.
            stopLightEffect(isPause = true)
        }
    }

    override fun onUnbind() {
        super.onUnbind()
        removeAllLightEffectView()
    }


    override fun onVisible() {
        super.onVisible()
        startLightEffectIfVisible()
    }
}
