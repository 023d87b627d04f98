/*
 * Renders one purchase option as a rounded gradient card showing a bold current price with a
 * smaller period suffix, and optionally a struck-through original price below it. setData fills
 * both texts from a WatchCashItem and then calls updateLayout, which rebuilds every constraint
 * from scratch. The discount flag therefore drives two things together: whether the original price
 * is visible, and how high the main title sits on the card. All three child views get generated
 * ids before being added, because ConstraintSet addresses children by id.
 */
package com.tencent.qqmusicwatch.pay.fragment.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.text.style.StyleSpan
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.view.isVisible
import com.tencent.qqmusicwatch.response.WatchCashItem
import com.tencent.qqmusicwatch.utils.dpToPx
import com.tencent.qqmusicwatch.view.ColorGradientView

class PayItemView(context: Context) : ConstraintLayout(context) {
    /**
     * Card background; its constraints in updateLayout stretch it over the whole item.
     */
    val bgView = ColorGradientView(context).apply {
        id = View.generateViewId()
        cornerRadius = dpToPx(8).toFloat()
    }
    val titleView = TextView(context).apply {
        id = View.generateViewId()
        setTextColor(Color.BLACK)
    }
    /**
     * Holds the original price; the strike-through flag is added to the existing paint flags so
     * other flags are kept.
     */
    val totalTitleView = TextView(context).apply {
        id = View.generateViewId()
        paintFlags = paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        setTextColor(Color.parseColor("#80000000"))
        textSize = 12F
    }

    init {
        setBackgroundColor(Color.BLACK)

        layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        addView(bgView)
        addView(titleView)
        addView(totalTitleView)

        // Runs after the three addView calls, because the constraints refer to children that must
        // already be in this layout.
        updateLayout()
    }

    /**
     * The first part is bold at 12dp and the second part is regular at 8dp; the true flag in
     * AbsoluteSizeSpan means the sizes are in dp, not pixels. The spans for the second part are
     * skipped when it is empty, since a zero-length range would style nothing. From setData the
     * second part is always at least "/".
     */
    fun buildTitleSpannable(part1: String, part2: String): CharSequence {
        val sb = SpannableStringBuilder()
        sb.append(part1)
        sb.append(part2)
        sb.setSpan(StyleSpan(Typeface.BOLD), 0, part1.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        sb.setSpan(AbsoluteSizeSpan(12, true), 0, part1.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        if (part2.isNotEmpty()) {
            sb.setSpan(StyleSpan(Typeface.NORMAL), part1.length, sb.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            sb.setSpan(AbsoluteSizeSpan(8, true), part1.length, sb.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        return sb
    }

    // The price is given in hundredths; whole amounts are shown without decimals.
    fun formatPrice(price: Int): String {
        // Whole amounts drop the decimals: 1500 gives "15". Other amounts use float division: 1990
        // gives "19.9" and 1999 gives "19.99".
        return if (price % 100 > 0) {
            "${price / 100f}"
        } else {
            "${(price / 100f).toInt()}"
        }
    }

    /**
     * Clones the current set, overwrites the constraints for all three children and applies the
     * result. This makes repeated calls from setData idempotent for a given flag.
     */
    fun updateLayout(showDiscount: Boolean = false) {
        val cs = ConstraintSet()
        cs.clone(this)

        val bgId = bgView.id
        // A size of 0 means match-constraint, so with all four edges tied to the parent the
        // background fills it.
        cs.constrainWidth(bgId, 0)
        cs.constrainHeight(bgId, 0)
        cs.connect(bgId, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
        cs.connect(bgId, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
        cs.connect(bgId, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
        cs.connect(bgId, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)

        val titleId = titleView.id
        cs.constrainWidth(titleId, ConstraintSet.WRAP_CONTENT)
        cs.constrainHeight(titleId, ConstraintSet.WRAP_CONTENT)
        cs.connect(titleId, ConstraintSet.TOP, bgView.id, ConstraintSet.TOP)
        cs.connect(titleId, ConstraintSet.BOTTOM, bgView.id, ConstraintSet.BOTTOM)
        cs.connect(titleId, ConstraintSet.START, bgView.id, ConstraintSet.START)
        cs.connect(titleId, ConstraintSet.END, bgView.id, ConstraintSet.END)
        // The title is centred on the card, but when the discount line is shown it moves up to 0.3
        // to leave room below for the original price.
        if (showDiscount) {
            cs.setVerticalBias(titleId, 0.3F)
        } else {
            cs.setVerticalBias(titleId, 0.5F)
        }

        val totalTitleId = totalTitleView.id
        cs.constrainWidth(totalTitleId, ConstraintSet.WRAP_CONTENT)
        cs.constrainHeight(totalTitleId, ConstraintSet.WRAP_CONTENT)
        // Placed in the gap between the title's bottom and the card's bottom, biased 0.2 toward
        // the title.
        cs.connect(totalTitleId, ConstraintSet.TOP, titleView.id, ConstraintSet.BOTTOM)
        cs.connect(totalTitleId, ConstraintSet.START, bgView.id, ConstraintSet.START)
        cs.connect(totalTitleId, ConstraintSet.END, bgView.id, ConstraintSet.END)
        cs.connect(totalTitleId, ConstraintSet.BOTTOM, bgView.id, ConstraintSet.BOTTOM)
        cs.setVerticalBias(totalTitleId, 0.2F)

        cs.applyTo(this)
    }

    /**
     * The visibility and the layout both use hasDiscountPrice(), so the title only shifts up when
     * the struck-through price is actually shown.
     */
    @SuppressLint("SetTextI18n")
    fun setData(wash: WatchCashItem) {
        totalTitleView.text = "¥${formatPrice(wash.product.marketPrice)}"
        titleView.text = buildTitleSpannable(
            "¥${formatPrice(wash.product.price)}",
            "/${wash.getTimeText()}"
        )
        totalTitleView.isVisible = wash.hasDiscountPrice()
        updateLayout(showDiscount = wash.hasDiscountPrice())
    }
}
