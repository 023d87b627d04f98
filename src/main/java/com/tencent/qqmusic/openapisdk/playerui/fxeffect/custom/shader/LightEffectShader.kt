/*
 * Base for light-effect shaders. It advances an animation phase on every frame and copies its
 * tuning fields into a CustomShaderBgProgram. Callers tune the effect through the setters or the
 * @JvmField fields. Those values reach the program only on the next bindProgram.
 */
package com.tencent.qqmusic.openapisdk.playerui.fxeffect.custom.shader

import com.tencent.qqmusic.openapisdk.playerui.fxeffect.custom.programs.CustomShaderBgProgram
import com.tencent.qqmusic.openapisdk.playerui.fxeffect.custom.programs.ShaderProgram

open class LightEffectShader(fragmentShader: String): BaseShader(fragmentShader) {

    companion object {
        /**
         * Starting value of cycleLength.
         */
        const val DEFAULT_CYCLE = 14f
    }

    // 动画相位，达到 cycleLength 后归零
    @JvmField
    var phase = 0F
    @JvmField
    var cycleLength = DEFAULT_CYCLE
    @JvmField
    var width = 1F
    @JvmField
    var spread = 1F
    @JvmField
    var intensity = 0F

    @JvmField
    var offset: Float = 0F

    /**
     * The reset check runs before the increment, so phase may pass cycleLength by up to one step.
     * For example, with a cycle of 14 and a step of 0.5, phase goes from 13.5 to 14.0, then resets
     * and becomes 0.5.
     */
    override fun updatePhase() {
        if (phase >= cycleLength) {
            phase = 0F
        }
        phase += BaseShader.frameInterval() / 1000
    }

    override fun onStart() {
        this.setRunning(true)
    }

    /**
     * The immediate flag is ignored here; running stops either way.
     */
    override fun onStop(immediate: Boolean) {
        this.setRunning(false)
    }

    /**
     * Only a CustomShaderBgProgram is filled. Any other program, or null, is left untouched.
     */
    override fun bindProgram(program: ShaderProgram?) {
        if (program is CustomShaderBgProgram) {
            with(program) {
                setViewWidth(this@LightEffectShader.viewWidth())
                setViewHeight(this@LightEffectShader.viewHeight())
                setBackgroundColor(BaseShader.parseBackgroundColor(this@LightEffectShader.backgroundColor()))
                setFirstColor(BaseShader.parseColor(this@LightEffectShader.magicColorPair().first))
                setSecondColor(BaseShader.parseColor(this@LightEffectShader.magicColorPair().second))
                setCycleLength(this@LightEffectShader.cycleLength)
                setPhase(this@LightEffectShader.phase)
                setAlpha(this@LightEffectShader.alpha())
                setIntensity(this@LightEffectShader.intensity)
                setWidth(this@LightEffectShader.width)
                setOffset(this@LightEffectShader.offset)
                setSpread(this@LightEffectShader.spread)
            }
        }
    }


    /**
     * Same effect as assigning the field directly.
     */
    fun setWidth(width: Float) {
        this.width = width
    }

    fun setSpread(spread: Float) {
        this.spread = spread
    }

    fun setIntensity(intensity: Float) {
        this.intensity = intensity
    }

    fun setOffset(offset: Float) {
        this.offset = offset
    }

    fun setPhase(phase: Float) {
        this.phase = phase
    }

    fun setCycleLength(cycleLength: Float) {
        this.cycleLength = cycleLength
    }

}
