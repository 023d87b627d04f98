/*
 * Builds a list row 48 dp tall and as wide as its parent. A rounded, translucent ColorGradientView
 * forms the backdrop, a left-aligned title of up to two lines sits on it, and a small icon sits at
 * the right. The children get generated ids and are added, and only then constrained, because
 * ConstraintSet keys every rule by view id and clone copies only the children already present.
 * title and vipIcon are public, so callers can set the text and change or hide the icon.
 */
package com.tencent.qqmusicwatch.view

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.tencent.qqmusicwatch.R
import com.tencent.qqmusicwatch.utils.dpToPx
import com.tencent.qqmusicwatch.utils.spToPx

class ListViewItemView (context: Context): ConstraintLayout(context) {

    private val background: ColorGradientView
    val title: TextView
    val vipIcon: AppCompatImageView

    init {
        background = ColorGradientView(context).apply {
            id = View.generateViewId()
            // Both colors are the same, so the gradient paints one flat tint; the rounded corners
            // come from cornerRadius.
            setGradient(
                intArrayOf(Color.parseColor("#26FFFFFF"), Color.parseColor("#26FFFFFF")),
                floatArrayOf(0f, 1f)
            )
            cornerRadius = dpToPx(8).toFloat()
        }

        title = TextView(context).apply {
            id = View.generateViewId()
            textSize = spToPx(6).toFloat()
            maxLines = 2
            gravity = Gravity.START
            ellipsize = TextUtils.TruncateAt.END
            setTextColor(Color.WHITE)
        }

        vipIcon = AppCompatImageView(context).apply {
            id = View.generateViewId()
            setImageResource(R.drawable.G)
        }

        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, dpToPx(48))

        addView(background)
        addView(title)
        addView(vipIcon)

        applyConstraints()
    }

    private fun applyConstraints() {
        val constraintSet = ConstraintSet()
        constraintSet.clone(this)

        constraintSet.run {
            // A size of 0 means MATCH_CONSTRAINT, so with all four edges tied to the parent the
            // backdrop fills the row.
            constrainWidth(background.id, 0)
            constrainHeight(background.id, 0)
            connect(background.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
            connect(background.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
            connect(background.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
            connect(background.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)

            constrainWidth(title.id, ConstraintSet.WRAP_CONTENT)
            constrainHeight(title.id, ConstraintSet.WRAP_CONTENT)
            connect(title.id, ConstraintSet.TOP, background.id, ConstraintSet.TOP)
            // Bias 0 holds the wrapped title against its start anchor, 12 dp in from the backdrop,
            // instead of centering it between that anchor and the icon.
            setHorizontalBias(title.id, 0f)
            // Limits the wrapped title's height to the space between its top and bottom anchors on
            // the 48 dp backdrop.
            constrainedHeight(title.id, true)
            connect(title.id, ConstraintSet.START, background.id, ConstraintSet.START, dpToPx(12))
            connect(title.id, ConstraintSet.END, vipIcon.id, ConstraintSet.START)
            connect(title.id, ConstraintSet.BOTTOM, background.id, ConstraintSet.BOTTOM)

            constrainWidth(vipIcon.id, dpToPx(22))
            constrainHeight(vipIcon.id, dpToPx(14))
            // With both top and bottom tied, the 22 x 14 dp icon is centered vertically, 8 dp in
            // from the right edge.
            connect(vipIcon.id, ConstraintSet.TOP, background.id, ConstraintSet.TOP)
            connect(vipIcon.id, ConstraintSet.END, background.id, ConstraintSet.END, dpToPx(8))
            connect(vipIcon.id, ConstraintSet.BOTTOM, background.id, ConstraintSet.BOTTOM)
        }

        constraintSet.applyTo(this)
    }

}
