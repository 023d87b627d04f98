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

/**
 * A 48dp row with a translucent rounded background, a title of up to two lines at the start, and
 * the vip icon at the end.
 */
internal class ListViewItemView (context: Context): ConstraintLayout(context) {

    private val background: ColorGradientView
    val title: TextView
    val vipIcon: AppCompatImageView

    init {
        background = ColorGradientView(context).apply {
            id = View.generateViewId()
            // The same color at both stops gives a flat fill. Two stops are passed because
            // LinearGradient needs at least two colors.
            setGradient(
                intArrayOf(Color.parseColor("#26FFFFFF"), Color.parseColor("#26FFFFFF")),
                floatArrayOf(0f, 1f)
            )
            cornerRadius = dpToPx(8).toFloat()
        }

        title = TextView(context).apply {
            id = View.generateViewId()
            textSize = spToPx(6).toFloat()
            // Longer titles stop at two lines, and the end is cut with an ellipsis.
            maxLines = 2
            gravity = Gravity.START
            ellipsize = TextUtils.TruncateAt.END
            setTextColor(Color.WHITE)
        }

        vipIcon = AppCompatImageView(context).apply {
            id = View.generateViewId()
            setImageResource(R.drawable.G)
        }

        // Full width and a fixed 48dp height.
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, dpToPx(48))

        // Children draw in the order they are added, so the background goes first and sits under
        // the title and icon.
        addView(background)
        addView(title)
        addView(vipIcon)

        // This must run after the three addView calls; it uses the ids generated above.
        applyConstraints()
    }

    private fun applyConstraints() {
        val constraintSet = ConstraintSet()
        constraintSet.H(this)

        constraintSet.run {
            W(background.id, 0)
            P(background.id, 0)
            K(background.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
            K(background.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
            K(background.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
            K(background.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)

            W(title.id, ConstraintSet.WRAP_CONTENT)
            P(title.id, ConstraintSet.WRAP_CONTENT)
            K(title.id, ConstraintSet.TOP, background.id, ConstraintSet.TOP)
            f1(title.id, 0f)
            Y(title.id, true)
            // The title sits 12dp in from the background's start. The icon is 22x14dp, 8dp in from
            // the end.
            L(title.id, ConstraintSet.START, background.id, ConstraintSet.START, dpToPx(12))
            K(title.id, ConstraintSet.END, vipIcon.id, ConstraintSet.START)
            K(title.id, ConstraintSet.BOTTOM, background.id, ConstraintSet.BOTTOM)

            W(vipIcon.id, dpToPx(22))
            P(vipIcon.id, dpToPx(14))
            K(vipIcon.id, ConstraintSet.TOP, background.id, ConstraintSet.TOP)
            L(vipIcon.id, ConstraintSet.END, background.id, ConstraintSet.END, dpToPx(8))
            K(vipIcon.id, ConstraintSet.BOTTOM, background.id, ConstraintSet.BOTTOM)
        }

        constraintSet.r(this)
    }

}
