package com.tencent.qqmusic.openapisdk.playerui.fxeffect.custom.shader

import android.graphics.Color
import android.os.SystemClock
import com.tencent.qqmusic.openapisdk.playerui.fxeffect.custom.CustomShaderBg
import com.tencent.qqmusic.openapisdk.playerui.fxeffect.custom.programs.CustomShaderBgProgram
import com.tencent.qqmusic.openapisdk.playerui.fxeffect.custom.programs.ShaderProgram

/**
 * An effect drawn by one fragment shader over the CustomShaderBg grid. The view calls start, stop
 * and release; the GL thread calls onSurfaceCreated, onSurfaceChanged and draw. Subclasses bind
 * their uniforms in bindProgram and bindUniforms, called in that order for each frame.
 */
open class BaseShader(val fragmentShader: String) {

    companion object {
        const val FPS = 60f

        /** Milliseconds per frame. */
        @JvmStatic
        fun frameInterval(): Float = 1000f / FPS

        @JvmStatic
        fun toVec3(value: Float) = floatArrayOf(value, value, value)

        @JvmStatic
        fun toVec4(value: Float) = floatArrayOf(value, value, value, value)

        /** An ARGB colour as r, g, b, a in 0..1. */
        @JvmStatic
        fun parseColor(color: Int) = floatArrayOf(
            Color.red(color) / 255f, Color.green(color) / 255f, Color.blue(color) / 255f, Color.alpha(color) / 255f
        )

        /** Like parseColor, but a background is always opaque. */
        @JvmStatic
        fun parseBackgroundColor(color: Int) = parseColor(color).also { it[3] = 1f }
    }

    @JvmField
    var amplitude = 1f

    private var program: CustomShaderBgProgram? = null
    private var viewW = 0
    private var viewH = 0
    private var frame = 0
    private var scale = 0f
    private var startTime = SystemClock.uptimeMillis()

    @Volatile
    private var running = false

    @Volatile
    private var finishFrame = false

    @Volatile
    private var colors = Pair(Color.WHITE, Color.WHITE)

    @Volatile
    private var bgColor = Color.BLACK

    @Volatile
    private var alphaValue = 1f

    open fun onStart() {}

    open fun onStop(immediate: Boolean) {}

    open fun onRelease() {}

    open fun setActive(active: Boolean) {}

    open fun updatePhase() {}

    open fun bindProgram(program: ShaderProgram?) {}

    open fun bindUniforms(shaderProgram: ShaderProgram?) {}

    fun start() {
        startTime = SystemClock.uptimeMillis()
        onStart()
    }

    fun stop(immediate: Boolean) {
        onStop(immediate)
        setActive(false)
        running = false
        finishFrame = false
    }

    fun setRunning(running: Boolean) {
        this.running = running
    }

    fun isRunning() = running

    fun setFinishFrame(finish: Boolean) {
        finishFrame = finish
    }

    /** Whether the view should keep asking for frames. */
    fun needsFrame() = running || finishFrame

    /** Seconds since start. */
    fun getPassedTime() = (SystemClock.uptimeMillis() - startTime) / 1000f

    fun getSize() = floatArrayOf(viewW.toFloat(), viewH.toFloat())

    fun getFrame() = frame.toFloat()

    fun setScale(scale: Float) {
        this.scale = scale
    }

    /** The set scale and the view's own width-to-height ratio. */
    fun getScaleRange() = Pair(scale, if (viewH > 0) viewW.toFloat() / viewH else scale)

    fun getVec4() = parseColor(colors.first)

    fun viewWidth() = viewW.toFloat()

    fun viewHeight() = viewH.toFloat()

    fun backgroundColor() = bgColor

    fun setBackgroundColor(color: Int) {
        bgColor = color
    }

    fun magicColorPair() = colors

    fun setMagicColorPair(colors: Pair<Int, Int>) {
        this.colors = colors
    }

    fun alpha() = alphaValue

    fun setAlpha(alpha: Float) {
        alphaValue = alpha
    }

    /** GL thread: (re)builds the program for a new surface. */
    fun onSurfaceCreated() {
        program?.release()
        program = CustomShaderBgProgram(fragmentShader)
    }

    fun onSurfaceChanged(width: Int, height: Int) {
        viewW = width
        viewH = height
    }

    /** GL thread: one frame over the grid. */
    fun draw(bg: CustomShaderBg) {
        val p = program ?: return
        updatePhase()
        p.useProgram()
        bindProgram(p)
        bindUniforms(p)
        bg.bindAttributes(p)
        bg.draw()
        frame++
    }

    /** GL thread: frees the program. */
    fun release() {
        onRelease()
        program?.release()
        program = null
    }
}
