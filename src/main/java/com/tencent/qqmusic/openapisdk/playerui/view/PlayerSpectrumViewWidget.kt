/*
 * Draws an audio spectrum effect as a view added at the bottom of a container. On bind it creates
 * the effect view with a shader chosen by spectrumType, then tints it from the magic color
 * LiveData. The effect runs only while the widget is visible and the player state counts as
 * playing, and both visibility and play-state changes start or stop it. Unbinding removes the view
 * from the container and releases it.
 */
package com.tencent.qqmusic.openapisdk.playerui.view

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.openapisdk.playerui.fxeffect.custom.CustomLightEffectView4Texture
import com.tencent.qqmusic.openapisdk.playerui.fxeffect.custom.shader.BaseShader
import com.tencent.qqmusic.openapisdk.playerui.fxeffect.custom.shader.DefinedPlayerSpectrumShader
import com.tencent.qqmusic.openapisdk.playerui.fxeffect.custom.shader.SpectrumShader
import com.tencent.qqmusic.openapisdk.playerui.fxeffect.utils.OpenGLUtils
import com.tencent.qqmusic.openapisdk.playerui.utils.PlayerUIConfig
import com.tencent.qqmusic.openapisdk.playerui.viewmode.PlayerViewModel
import com.tencent.qqmusic.qplayer.core.player.proxy.PlayStateProxyHelper
import com.tencent.qqmusic.qplayer.playerui.R

class PlayerSpectrumViewWidget(
    private val viewModel: PlayerViewModel, private val spectrumType: String = SPECTRUM_LINE,
    private val container: ViewGroup
) : ViewWidget() {

    /**
     * Null before initLightEffectView succeeds, after removeLightEffectView, or when the type is
     * unknown; every use goes through safe calls.
     */
    var lightEffectView: CustomLightEffectView4Texture? = null
    var isPlaying = false
    private var activeSpectrumType: String = ""

    override fun onBind() {
        viewModel.playingState.observe(this) {
            // A null state is treated as 0 before the playing check.
            if (PlayStateProxyHelper.isPlayingState(it ?: 0)) {
                isPlaying = true
                showLightEffect()
            } else {
                isPlaying = false
                hideLightEffect()
            }
        }
        // Observers registered here only receive values once makeVisible has resumed the widget.
        initLightEffectView(spectrumType)
    }

    override fun onVisible() {
        super.onVisible()
        showLightEffect()
    }

    override fun onInvisible() {
        super.onInvisible()
        hideLightEffect()
    }

    override fun onUnbind() {
        super.onUnbind()
        removeLightEffectView()
    }

    fun removeLightEffectView() {
        MLog.i(TAG, "removeAllLightEffectView")
        // The view is removed from the container before the null check; release runs only when a
        // view exists.
        container.removeView(lightEffectView)
        lightEffectView?.run {
            release()
            lightEffectView = null
            activeSpectrumType = ""
        } ?: MLog.i(TAG, "removeAllLightEffectView , mLightEffectView is null")
    }

    private fun showLightEffect() {
        // Both conditions are required: visibility changes and play-state changes each call this,
        // and neither one alone starts the effect.
        if (isVisibleState() && isPlaying) {
            lightEffectView?.visibility = View.VISIBLE
            lightEffectView?.start()
        }
    }

    private fun refreshLightEffect() {
        showLightEffect()
    }


    private fun hideLightEffect(haltFrameRendering: Boolean = false) {
        // Hiding is unconditional, so either pausing playback or becoming invisible stops the
        // effect.
        lightEffectView?.visibility = View.GONE
        lightEffectView?.stop(haltFrameRendering)
    }

    fun initLightEffectView(lightEffect: String) {
        MLog.i(TAG, "[initLightEffectView] type=$lightEffect")
        // An existing view is reused, so a second call skips shader setup but still shows the
        // view, registers the color observer and refreshes.
        if (lightEffectView == null) {
            val context: Context = container.context

            val effectView = CustomLightEffectView4Texture(context)

            val spectrumShader: BaseShader
            var scale = 0f
            @Suppress("DEPRECATION")
            when (lightEffect) {
                SPECTRUM_BAR -> {
                    spectrumShader =
                        SpectrumShader(OpenGLUtils.readShaderFromRaw(R.raw.b))
                    scale = 4.3333335f
                    spectrumShader.setScale(scale)
                }

                SPECTRUM_PEAK -> {
                    spectrumShader = SpectrumShader(OpenGLUtils.readShaderFromRaw(R.raw.c))
                    scale = 4.3333335f
                    spectrumShader.setScale(scale)
                }

                SPECTRUM_BAR_V2 -> {
                    spectrumShader =
                        DefinedPlayerSpectrumShader(
                            OpenGLUtils.readShaderFromRaw(
                                R.raw.g
                            )
                        )
                    scale = BAR_V2_SCALE
                    spectrumShader.setScale(scale)
                }

                SPECTRUM_LINE -> {
                    spectrumShader =
                        DefinedPlayerSpectrumShader(OpenGLUtils.readShaderFromRaw(R.raw.h))
                }

                else -> {
                    MLog.i(TAG, "unknown spectrum type")
                    // An unknown type logs and returns before any view is added or any observer is
                    // registered.
                    return
                }

            }
            effectView.setEffectShader(spectrumShader)
            val params =
                FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            // With a scale, the view keeps full width and gets a height of width divided by scale.
            // On a screen 1080 pixels wide, 4.3333335 gives 249 and BAR_V2_SCALE gives 398 after
            // toInt truncation. The line type leaves scale at 0 and fills the container height.
            if(scale>0) {
                val width = PlayerUIConfig.getScreenWidth()
                val height = width * (1 / scale)
                params.height = height.toInt()
                MLog.i(TAG,"initLightEffectView ,width=$width , height=$height,$scale")
            }
            // Bottom gravity pins the shorter scaled view to the container's bottom edge.
            params.gravity = Gravity.BOTTOM
            container.addView(effectView, params)
            lightEffectView = effectView
        }
        lightEffectView?.visibility = View.VISIBLE

        // Each magic color value passes its two background colors to the effect view as one pair.
        viewModel.magicColor.observe(this) {
            MLog.i(TAG, "magicColorLiveData;$it")
            val colors =
                Pair<Int, Int>(
                    it.backgroundColor,
                    it.backgroundColor2
                )
            lightEffectView?.applyColorPair(colors)
            MLog.i(TAG, "[updateLightEffectView] magicColor=$colors")
        }

        // Starts the effect at once if the widget is already visible and playing.
        refreshLightEffect()
    }

    companion object {
        const val TAG = "PlayerSpectrumViewWidget"
        const val SPECTRUM_BAR: String = "spectrum_bar"
        const val SPECTRUM_BAR_V2: String = "spectrum_bar_v2"
        const val SPECTRUM_PEAK: String = "spectrum_peak"
        const val SPECTRUM_LINE: String = "spectrum_line"

        @JvmField
        val BAR_V2_SCALE = 2.7083333f

        const val MIN_SPECTRUM_SIZE = 90f
        const val MAX_SPECTRUM_SIZE = 390f
    }
}
