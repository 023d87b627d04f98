package com.tencent.qqmusicwatch.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.view.View

/**
 * Draws a filled circle centred in its bounds, with a diameter equal to the smaller side.
 */
internal class PointView(context: Context) : View(context) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        style = Paint.Style.FILL
    }

    /**
     * Only isPointSelected reads this. onDraw ignores it, and the color comes from setFillColor.
     */
    private var isSelected = false

    /**
     * Set the point status
     */
    fun setPointSelected(isSelected: Boolean) {
        this.isSelected = isSelected
    }

    /**
     * Check whether the current point is selected
     */
    fun isPointSelected(): Boolean = isSelected

    /**
     * Set the dot color
     */
    fun setDotColor(color: Int) {
        paint.color = color
        invalidate() // Redraw
    }

    /**
     * Set the dot filling color
     */
    fun setFillColor(color: Int) {
        paint.color = color
        invalidate() // Redraw
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // Making sure that the width and height of a view are greater than 0 to avoid drawing failures
        if (width > 0 && height > 0) {
            // For example, a 6x6 view draws a circle of radius 3 centred at (3, 3).
            val radius = Math.min(width, height) / 2f
            canvas.drawCircle(width / 2f, height / 2f, radius, paint)
        }
    }
}
