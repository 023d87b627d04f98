/*
 * Lays out the parent-consent screen in code as a black ConstraintLayout holding a top bar, a
 * centred two-line white notice and a rounded confirm button. Each child gets a generated id in
 * its property initializer. The init block adds all three and then runs initConstraints, which
 * clones the current children into a ConstraintSet, sets their constraints and applies them back.
 * The constraints reach only the children already added when it runs.
 */
package com.tencent.qqmusicwatch.pay.fragment

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.tencent.qqmusicwatch.view.RoundButton
import com.tencent.qqmusicwatch.view.TopTimeView

internal class ParentAgreeFragmentView(
    context: Context
) : ConstraintLayout(context) {
    val topView: TopTimeView = TopTimeView(context).apply {
        id = View.generateViewId()
    }

    val tipView = TextView(context).apply {
        id = View.generateViewId()
        setTextColor(Color.WHITE)
        gravity = Gravity.CENTER
        text = "需家长同意后\n才能继续开通会员"
    }

    val confirmButton = RoundButton(context).apply {
        id = View.generateViewId()
    }

    init {
        layoutParams = ConstraintLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        setBackgroundColor(Color.BLACK)
        addView(confirmButton)
        addView(topView)
        addView(tipView)
        initConstraints()
    }

    private fun initConstraints() {
        ConstraintSet().apply {
            clone(this@ParentAgreeFragmentView)
            topView.apply {
                constrainWidth(id, 0)
                constrainHeight(id, ConstraintSet.WRAP_CONTENT)
                connect(id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
                connect(id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
                connect(id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
            }
            tipView.apply {
                constrainWidth(id, ConstraintSet.WRAP_CONTENT)
                constrainHeight(id, ConstraintSet.WRAP_CONTENT)
                connect(id, ConstraintSet.TOP, topView.id, ConstraintSet.BOTTOM)
                connect(id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
                connect(id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
                // Bounded by the top bar above and the button below, so the notice is centred
                // vertically in the space between them.
                connect(id, ConstraintSet.BOTTOM, confirmButton.id, ConstraintSet.TOP)
            }
            confirmButton.apply {
                // Width and height are both match-constraint, so the 84:22 ratio derives the
                // height from the percent width. On a 360px-wide parent, that gives about 296px
                // wide and 296*22/84 ≈ 78px tall.
                constrainWidth(id, 0)
                constrainHeight(id, 0)
                constrainedHeight(id, true)
                constrainedWidth(id, true)
                setDimensionRatio(id, "84:22")
                constrainPercentWidth(id, 0.82222223f)
                connect(id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
                connect(id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
                // Only the bottom is anchored vertically, so the button rests on the parent's
                // bottom edge, and the notice above is centred against the button's top.
                connect(id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
            }
            applyTo(this@ParentAgreeFragmentView)
        }
    }
}
