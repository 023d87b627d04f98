/*
 * Switches a layout between a spinning loading icon, an empty-state icon with a message, and
 * nothing shown. The three children are added and constrained once in init with a ConstraintSet,
 * and after that the show and hide calls only change visibility. One ObjectAnimator field holds
 * the spin: each mode cancels it first, and showLoading replaces it with a new endless rotation.
 * The view starts with everything hidden.
 */
package com.tencent.qqmusicwatch.view

import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.tencent.qqmusicwatch.R
import com.tencent.qqmusicwatch.utils.dpToPx

/**
 * 状态视图：展示加载中（动画）、空界面等不同状态
 */
class StateView(context: Context) : ConstraintLayout(context) {
    /**
     * Kept square at 30% of the parent width and centered a little above the middle by the
     * constraints in init.
     */
    val spinnerIcon = AppCompatImageView(context).apply {
        id = View.generateViewId()
        setImageResource(R.drawable.J)
    }
    val emptyIcon = AppCompatImageView(context).apply {
        id = View.generateViewId()
        setImageResource(R.drawable.c)
    }
    /**
     * Partly transparent white, with alpha B3 out of FF.
     */
    val messageView = TextView(context).apply {
        id = View.generateViewId()
        setTextColor(Color.parseColor("#B3FFFFFF"))
        textSize = 14f
        text = "空空如也"
        gravity = Gravity.CENTER
    }

    /**
     * Null until the first showLoading, and kept so that any later mode change can stop the
     * running spin.
     */
    private var rotationAnimator: ObjectAnimator? = null

    init {
        addView(spinnerIcon)
        addView(emptyIcon)
        addView(messageView)

        // Cloning after addView picks up the children's ids, so the constraints below apply to
        // views already in this layout.
        val set = ConstraintSet()
        set.clone(this)

        val spinnerId = spinnerIcon.id
        // MATCH_CONSTRAINT with a 1:1 ratio and a 0.3 width percent makes height follow width,
        // e.g. a 300 px wide parent gives a 90×90 px spinner.
        set.constrainWidth(spinnerId, LayoutParams.MATCH_CONSTRAINT)
        set.constrainHeight(spinnerId, LayoutParams.MATCH_CONSTRAINT)
        set.setDimensionRatio(spinnerId, "1:1")
        set.constrainPercentWidth(spinnerId, 0.3f)
        // With top and bottom both tied to the parent, a 0.4 bias puts 40% of the spare height
        // above the icon, so it sits slightly above center.
        set.setVerticalBias(spinnerId, 0.4f)
        set.connect(spinnerId, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
        set.connect(spinnerId, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
        set.connect(spinnerId, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
        set.connect(spinnerId, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)

        val emptyId = emptyIcon.id
        set.constrainWidth(emptyId, LayoutParams.MATCH_CONSTRAINT)
        set.constrainHeight(emptyId, LayoutParams.MATCH_CONSTRAINT)
        set.setDimensionRatio(emptyId, "1:1")
        set.constrainPercentWidth(emptyId, 0.4f)
        set.setVerticalBias(emptyId, 0.4f)
        set.connect(emptyId, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
        set.connect(emptyId, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
        set.connect(emptyId, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
        set.connect(emptyId, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)

        val messageId = messageView.id
        set.constrainWidth(messageId, LayoutParams.WRAP_CONTENT)
        set.constrainHeight(messageId, LayoutParams.WRAP_CONTENT)
        // Tied below the empty icon with a 5 dp gap, so the message moves with that icon.
        set.connect(messageId, ConstraintSet.TOP, emptyId, ConstraintSet.BOTTOM, dpToPx(5))
        set.connect(messageId, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
        set.connect(messageId, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)

        set.applyTo(this)

        // All children start gone until a show method is called.
        hideAll()
    }

    fun showLoading() {
        spinnerIcon.visibility = VISIBLE
        emptyIcon.visibility = GONE
        messageView.visibility = GONE
        // Cancels any earlier animator so repeated showLoading calls don't run two rotations on
        // the same view.
        rotationAnimator?.cancel()
        // One full turn every 1000 ms at constant speed, repeating until showEmpty, hideAll or the
        // next showLoading cancels it.
        rotationAnimator = ObjectAnimator.ofFloat(spinnerIcon, "rotation", 0f, 360f).apply {
            duration = 1000
            interpolator = LinearInterpolator()
            repeatCount = ObjectAnimator.INFINITE
            start()
        }
    }

    fun showEmpty() {
        // Cancel leaves the spinner at the angle it had reached, which doesn't show because it is
        // hidden next.
        rotationAnimator?.cancel()
        spinnerIcon.visibility = GONE
        emptyIcon.visibility = VISIBLE
        messageView.visibility = VISIBLE
    }

    fun hideAll() {
        rotationAnimator?.cancel()
        spinnerIcon.visibility = GONE
        emptyIcon.visibility = GONE
        messageView.visibility = GONE
    }
}
