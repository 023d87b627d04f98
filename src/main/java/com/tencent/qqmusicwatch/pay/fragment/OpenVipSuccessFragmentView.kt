/*
 * Builds the VIP-success layout in code: a top bar, an image and a white tip text stacked in a
 * black ConstraintLayout. Property initializers give each child a generated id before the init
 * block runs. The init block then adds the children and only afterwards calls initConstraints. The
 * ConstraintSet clones and applies to the children present at that moment and matches them by id.
 */
package com.tencent.qqmusicwatch.pay.fragment

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.tencent.qqmusicwatch.R
import com.tencent.qqmusicwatch.utils.dpToPx
import com.tencent.qqmusicwatch.view.TopTimeView

internal class OpenVipSuccessFragmentView(context: Context) :
    ConstraintLayout(context) {
    val topView: TopTimeView = TopTimeView(context).apply {
        id = View.generateViewId()
    }

    val imageView = AppCompatImageView(context).apply {
        id = View.generateViewId()
        setImageResource(R.drawable.open_vip_success)
    }

    val tipView = TextView(context).apply {
        id = View.generateViewId()
        text = "会员已开通"
        setTextColor(Color.WHITE)
        textSize = 16f
    }

    init {
        layoutParams = ConstraintLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        setBackgroundColor(Color.BLACK)
        addView(topView)
        addView(imageView)
        addView(tipView)
        initConstraints()
    }

    private fun initConstraints() {
        ConstraintSet().apply {
            clone(this@OpenVipSuccessFragmentView)
            topView.apply {
                // Width 0 is match-constraint, so the bar stretches between the parent's start and
                // end.
                constrainWidth(id, 0)
                constrainHeight(id, ConstraintSet.WRAP_CONTENT)
                connect(id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
                connect(id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
                connect(id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
            }
            imageView.apply {
                // Both dimensions are match-constraint, so the ratio derives the height from the
                // percent width. For a 360px-wide parent, the width is about 188px and the height
                // is 188*24/47 = 96px.
                constrainWidth(id, 0)
                constrainHeight(id, 0)
                setDimensionRatio(id, "47:24")
                constrainPercentWidth(id, 0.5222222f)
                // Tied to the top bar above and the parent bottom below, so with the default bias
                // the image sits centred in the space under the bar.
                connect(id, ConstraintSet.TOP, topView.id, ConstraintSet.BOTTOM)
                connect(id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
                connect(id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
                connect(id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
            }
            tipView.apply {
                constrainWidth(id, ConstraintSet.WRAP_CONTENT)
                constrainHeight(id, ConstraintSet.WRAP_CONTENT)
                connect(id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
                connect(id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
                // Only the top is anchored, 5dp below the image, so the text follows the image's
                // centred position without pushing it.
                connect(id, ConstraintSet.TOP, imageView.id, ConstraintSet.BOTTOM, 5.dpToPx())
            }
            applyTo(this@OpenVipSuccessFragmentView)
        }
    }
}
