/*
 * Builds a full-size pill-shaped button: a flat-colored ColorGradientView fills a black root, and
 * a TextView is centered on it. bg and title are public, so callers set the text, the text style
 * and the colors. onSizeChanged applies the rounding from the measured height.
 */
package com.tencent.qqmusicwatch.view

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet

internal class RoundButton(context: Context): ConstraintLayout(context) {

    val bg: ColorGradientView
    val title: TextView

    init {
        bg = ColorGradientView(context).apply {
            id = View.generateViewId()
            // The two equal colors make the gradient a single solid fill.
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
        setBackgroundColor(Color.BLACK)

        addView(bg)
        addView(title)

        applyConstraints()
    }

    private fun applyConstraints() {
        val constraintSet = ConstraintSet()
        constraintSet.clone(this)

        constraintSet.run {
            constrainWidth(bg.id, 0)
            constrainHeight(bg.id, 0)
            connect(bg.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
            connect(bg.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
            connect(bg.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
            connect(bg.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)

            constrainWidth(title.id, ConstraintSet.WRAP_CONTENT)
            constrainHeight(title.id, ConstraintSet.WRAP_CONTENT)
            // Tying all four sides of the wrap-content title to bg centers it both across and down
            // inside the button.
            connect(title.id, ConstraintSet.TOP, bg.id, ConstraintSet.TOP)
            connect(title.id, ConstraintSet.START, bg.id, ConstraintSet.START)
            connect(title.id, ConstraintSet.END, bg.id, ConstraintSet.END)
            connect(title.id, ConstraintSet.BOTTOM, bg.id, ConstraintSet.BOTTOM)
        }

        constraintSet.applyTo(this)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // A radius of half the height gives fully round ends: a button 40 px tall gets a 20 px
        // radius, and the cornerRadius setter redraws it.
        bg.cornerRadius = h / 2f
    }

}
