/*
 * Draws a rectangle the size of the view, with optional rounded corners, filled by a vertical
 * linear gradient from the top edge to the bottom edge. setGradient stores the colors and stops,
 * and onSizeChanged rebuilds the shader for the new height so the gradient spans the whole view.
 * Both arrays go straight to LinearGradient, so they must have equal lengths.
 */
package com.tencent.qqmusicwatch.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View

class ColorGradientView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attributeSet, defStyleAttr) {

    /**
     * onSizeChanged keeps these matched to the view's size; both stay 0 until the first layout.
     */
    private var width = 0
    private var height = 0

    private var colors: IntArray = intArrayOf()
    private var positions: FloatArray = floatArrayOf()

    private var paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val path = Path()

    var cornerRadius: Float = 0f // Corner radius (px value)
        set(value) {
            field = value
            invalidate()
        }

    fun setGradient(newColors: IntArray, newPositions: FloatArray) {
        colors = newColors
        positions = newPositions

        // This uses the stored height, so before the first layout the gradient spans y 0..0.
        // onSizeChanged later rebuilds it over the real height, for example 0..48 for a view 48 px
        // tall.
        paint.shader = LinearGradient(0f, 0f, 0f, this.height.toFloat(), colors, positions, Shader.TileMode.CLAMP)
        invalidate()
    }

    private fun copyInts(dst: IntArray, src: IntArray) {
        var index = 0
        for (x in src) {
            dst[index++] = x
        }
    }

    private fun copyFloats(dst: FloatArray, src: FloatArray) {
        var index = 0
        for (x in src) {
            dst[index++] = x
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // A positive radius draws the fill as a rounded rectangle; a radius of 0 or below draws a
        // plain rectangle.
        if (cornerRadius > 0f) {
            path.reset()
            path.addRoundRect(0f, 0f,width.toFloat(), height.toFloat(), cornerRadius, cornerRadius, Path.Direction.CW)
            canvas.drawPath(path, paint)
        } else {
            canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), paint)
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        width = w
        height = h

        // The shader is rebuilt only once setGradient has supplied both arrays, so a view with no
        // gradient keeps no shader.
        if (colors.isNotEmpty() && positions.isNotEmpty()) {
            paint.shader = LinearGradient(0f, 0f, 0f, h.toFloat(), colors, positions, Shader.TileMode.CLAMP)
        }
    }
}
