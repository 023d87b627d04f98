package com.tencent.qqmusicwatch.view

import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.LinearLayout
import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusicwatch.utils.dpToPx

/**
 * A horizontal row of dots. Only one dot at a time is marked selected, drawn in selectedColor and
 * scaled to 1.25.
 */
internal class MultiPointView(context: Context) : LinearLayout(context) {
    private val tag = "MultiPointView"

    private val points = mutableListOf<PointView>()
    private var pointCount = 0

    private var selectedColor = Color.WHITE
    private var normalColor = Color.parseColor("#26FFFFFF")

    init {
        orientation = HORIZONTAL
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        clipChildren = false  // Prevents clipping of children
        clipToPadding = false // Don't clip children to the padding
        clipToOutline = false  // Prevent Outline clipping
    }


    /**
     * Setting the number of dots
     */
    fun setPointSize(count: Int) {
        // Each call discards the old dots and any selection. A count of 0 or less leaves the row
        // empty.
        pointCount = count
        populatePoints()
    }

    /**
     * Populate dots
     */
    private fun populatePoints() {
        // Clearing both keeps the indexes in points equal to the child order.
        removeAllViews()  // Clear existing Views
        points.clear()    // Clear dots list

        for (i in 0 until pointCount) {
            val pointView = PointView(context).apply {
                id = View.generateViewId() // Generate unique ID
                setFillColor(normalColor)
                setSelected(false)
            }
            points.add(pointView)  // Add to the list of dots

            // Each dot takes 6dp plus 2dp margins on both sides, so 5 dots take 50dp. A selected
            // dot grows to 7.5dp, past its bounds, which is why clipping is turned off.
            val params = LayoutParams(dpToPx(6), dpToPx(6)).apply {  // Set dot size
                setMargins(dpToPx(2), 0, dpToPx(2), 0)  // Set spacing between dots
            }
            addView(pointView, params)
        }

        // Make sure to re-layout after adding dots
        requestLayout()
    }

    /**
     * Select a point later, from a runnable posted to the view
     */
    fun selectPointLater(index: Int) {
        // Posting defers the selection to the view's message queue, so it can follow setPointSize
        // in the same call. An out-of-range index is logged and ignored.
        post { selectPoint(index, this) }
    }

    /**
     * Actual logic for selecting a point
     */
    private fun selectPoint(index: Int, target: MultiPointView) {
        if (index < 0 || index >= target.pointCount) {
            MLog.i(target.tag, "selectPoint: point is out of range")
            return
        }

        // Reset all selected dots
        target.points.filter { it.isPointSelected() }.forEach { view ->
            view.setPointSelected(false)
            view.setFillColor(target.normalColor)
            target.animatePoint(false,view)
        }

        // Select current dot
        val selectedPoint = target.points[index]
        selectedPoint.setPointSelected(true)
        selectedPoint.setFillColor(target.selectedColor)
        target.animatePoint(true,selectedPoint)
    }

    private fun animatePoint(isSelected: Boolean, target: PointView) {
        // Each animator starts from the property's current value, so a reversal mid-animation
        // continues from where the dot is.
        val scale = if (isSelected) 1.25f else 1.0f
        ObjectAnimator.ofFloat(target, "scaleX", scale).apply {
            duration = 300
            interpolator = AccelerateDecelerateInterpolator()
            start()
        }

        ObjectAnimator.ofFloat(target, "scaleY", scale).apply {
            duration = 300
            interpolator = AccelerateDecelerateInterpolator()
            start()
        }
    }

}
