/*
 * Builds a full-size pill-shaped button on a black root. A translucent ColorGradientView fills it,
 * an icon sits toward the start, and a fixed label follows right after the icon. The views get
 * generated ids, are added, and are then constrained through a ConstraintSet cloned from this
 * layout. onSizeChanged completes the pill shape by setting the backdrop's corner radius from the
 * measured height.
 */
package com.tencent.qqmusicwatch.view

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.tencent.qqmusicwatch.R
import com.tencent.qqmusicwatch.utils.dpToPx
import com.tencent.qqmusicwatch.utils.spToPx

class LoginButton(context: Context): ConstraintLayout(context) {

    private val background: ColorGradientView
    private val text: TextView
    private val icon: ImageView

    init {
        background = ColorGradientView(context).apply {
            id = View.generateViewId()
            setGradient(
                intArrayOf(Color.parseColor("#26FFFFFF"), Color.parseColor("#26FFFFFF")),
                floatArrayOf(0f, 1f)
            )
        }

        text = TextView(context).apply {
            id = View.generateViewId()
            gravity = Gravity.CENTER
            setText("立即登录")
            setTextColor(Color.WHITE)
            textSize = spToPx(4).toFloat()
        }

        icon = ImageView(context).apply {
            id = View.generateViewId()
            setImageResource(R.drawable.n)
        }

        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        // The black root shows at the corners that the rounded backdrop leaves uncovered.
        setBackgroundColor(Color.BLACK)

        addView(background)
        addView(text)
        addView(icon)

        applyConstraints()
    }

    private fun applyConstraints() {
        val constraintSet = ConstraintSet()
        constraintSet.clone(this)

        constraintSet.run {
            constrainWidth(background.id, 0)
            constrainHeight(background.id, 0)
            connect(background.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
            connect(background.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
            connect(background.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
            connect(background.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)

            constrainWidth(text.id, ConstraintSet.WRAP_CONTENT)
            constrainHeight(text.id, ConstraintSet.WRAP_CONTENT)
            // Bias 0 holds the label against its start anchor, 5 dp after the icon, instead of
            // centering it between the icon and the right edge.
            setHorizontalBias(text.id, 0f)
            connect(text.id, ConstraintSet.TOP, background.id, ConstraintSet.TOP)
            connect(text.id, ConstraintSet.START, icon.id, ConstraintSet.END, dpToPx(5))
            connect(text.id, ConstraintSet.BOTTOM, background.id, ConstraintSet.BOTTOM)
            connect(text.id, ConstraintSet.END, background.id, ConstraintSet.END)

            constrainWidth(icon.id, 0)
            constrainHeight(icon.id, 0)
            // A 0 x 0 size with a 1:1 ratio and 50% of the height makes a square icon half as tall
            // as the button. A button 60 px tall gives a 30 x 30 px icon.
            setDimensionRatio(icon.id, "1:1")
            constrainPercentHeight(icon.id, 0.5f)
            // With both sides tied to the backdrop, bias 0.15 sets the icon's left gap to 15% of
            // the free width. For example, a button 200 px wide with a 30 px icon leaves 170 px
            // free, so the icon starts about 25 px in.
            setHorizontalBias(icon.id, 0.15f)
            connect(icon.id, ConstraintSet.TOP, background.id, ConstraintSet.TOP)
            connect(icon.id, ConstraintSet.START, background.id, ConstraintSet.START)
            connect(icon.id, ConstraintSet.END, background.id, ConstraintSet.END)
            connect(icon.id, ConstraintSet.BOTTOM, background.id, ConstraintSet.BOTTOM)
        }

        constraintSet.applyTo(this)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // A radius of half the height turns the backdrop into a pill, for example 30 px for a
        // button 60 px tall. It is recomputed on every resize.
        background.cornerRadius = h / 2f
    }

}
