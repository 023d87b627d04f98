package com.tencent.qqmusicwatch.view

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet

/**
 * A full-size black button with a green pill background and a centred title. Callers set the text
 * through title.
 */
internal class RoundButton(context: Context): ConstraintLayout(context) {

    val bg: ColorGradientView
    val title: TextView

    init {
        bg = ColorGradientView(context).apply {
            id = View.generateViewId()
            // The same color at both stops gives a flat fill. LinearGradient needs at least two
            // colors.
            setGradient(
                intArrayOf(Color.parseColor("#57FF5B"), Color.parseColor("#57FF5B")),
                floatArrayOf(0f, 1f)
            )
        }

        title = TextView(context).apply {
            id = View.generateViewId()
            gravity = Gravity.CENTER
        }

        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        // The black shows around the pill's rounded ends.
        setBackgroundColor(Color.BLACK)

        // Adding order is drawing order, so the title lies over the background.
        addView(bg)
        addView(title)

        applyConstraints()
    }

    private fun applyConstraints() {
        val constraintSet = ConstraintSet()
        constraintSet.H(this)

        constraintSet.run {
            W(bg.id, 0)
            P(bg.id, 0)
            K(bg.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
            K(bg.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
            K(bg.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
            K(bg.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)

            W(title.id, ConstraintSet.WRAP_CONTENT)
            P(title.id, ConstraintSet.WRAP_CONTENT)
            K(title.id, ConstraintSet.TOP, bg.id, ConstraintSet.TOP)
            K(title.id, ConstraintSet.START, bg.id, ConstraintSet.START)
            K(title.id, ConstraintSet.END, bg.id, ConstraintSet.END)
            K(title.id, ConstraintSet.BOTTOM, bg.id, ConstraintSet.BOTTOM)
        }

        constraintSet.r(this)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // The radius is half the height, so the ends are semicircles, e.g. h 40 gives 20. It is
        // set here because the height is known only after layout.
        bg.cornerRadius = h / 2f
    }

}
