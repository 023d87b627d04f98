/*
 * Builds a full-screen black confirmation panel for deleting all search history: a top bar, a
 * centred two-line prompt and two buttons along the bottom edge. The child views are created as
 * fields, added in init, and only then positioned in a single ConstraintSet pass, because
 * clone(this) reads only the children already present. The buttons and the top bar are exposed so
 * the owning dialog can set their text and click handlers; this class sets no listeners itself.
 */
package com.tencent.qqmusicwatch.search

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.tencent.qqmusicwatch.view.RoundButton
import com.tencent.qqmusicwatch.view.TopTimeView

internal class SearchCleanAgreeView(context: Context) : ConstraintLayout(context) {
    val topView = TopTimeView(context).apply {
        id = View.generateViewId()
    }
    val promptText = TextView(context).apply {
        id = View.generateViewId()
        setTextColor(Color.WHITE)
        gravity = Gravity.CENTER
        text = "是否删除\n全部搜索历史"
    }
    val confirmButton = RoundButton(context).apply {
        id = View.generateViewId()
    }
    val cancelButton = RoundButton(context).apply {
        id = View.generateViewId()
        // Both gradient stops use the same colour, so the cancel button gets a flat translucent
        // white fill; the confirm button's background is left unchanged here.
        bg.setGradient(intArrayOf(Color.parseColor("#33FFFFFF"), Color.parseColor("#33FFFFFF")), floatArrayOf(0f, 1f))
    }

    init {
        // -1 is MATCH_PARENT in both directions; a parent may replace these params, as the dialog
        // does when it boxes this view.
        layoutParams = ConstraintLayout.LayoutParams(-1, -1)
        setBackgroundColor(Color.BLACK)
        addView(confirmButton)
        addView(topView)
        addView(cancelButton)
        addView(promptText)
        // This must come after every addView above, or clone would miss the views added later and
        // their constraints would not apply.
        applyConstraints()
    }

    private fun applyConstraints() {
        val cs = ConstraintSet()
        cs.clone(this)

        val topId = topView.id
        cs.constrainWidth(topId, ConstraintSet.MATCH_CONSTRAINT)
        cs.constrainHeight(topId, ConstraintSet.WRAP_CONTENT)
        cs.connect(topId, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
        cs.connect(topId, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
        cs.connect(topId, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)

        val promptId = promptText.id
        cs.constrainWidth(promptId, ConstraintSet.WRAP_CONTENT)
        cs.constrainHeight(promptId, ConstraintSet.WRAP_CONTENT)
        // The prompt is tied between the top bar's bottom and the confirm button's top, and to
        // both side edges, so it stays centred in whatever space is left over.
        cs.connect(promptId, ConstraintSet.TOP, topView.id, ConstraintSet.BOTTOM)
        cs.connect(promptId, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
        cs.connect(promptId, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
        cs.connect(promptId, ConstraintSet.BOTTOM, confirmButton.id, ConstraintSet.TOP)

        // Confirm and cancel sit side by side at the bottom, 65:40 each
        val confirmId = confirmButton.id
        cs.constrainWidth(confirmId, ConstraintSet.MATCH_CONSTRAINT)
        cs.constrainHeight(confirmId, ConstraintSet.MATCH_CONSTRAINT)
        cs.constrainedHeight(confirmId, true)
        cs.constrainedWidth(confirmId, true)
        // With width set as a fraction of the parent and height left to match constraints, the
        // ratio derives the height: a 180 px wide parent gives about 80 px of width and about 49
        // px of height.
        cs.setDimensionRatio(confirmId, "65:40")
        cs.constrainPercentWidth(confirmId, 0.44444445f)
        cs.connect(confirmId, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
        // Confirm's end and cancel's start point at each other, forming a horizontal chain, so the
        // roughly 11% of width left after the two fractions is spread into the gaps around the
        // buttons.
        cs.connect(confirmId, ConstraintSet.END, cancelButton.id, ConstraintSet.START)
        cs.connect(confirmId, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)

        val cancelId = cancelButton.id
        cs.constrainWidth(cancelId, ConstraintSet.MATCH_CONSTRAINT)
        cs.constrainHeight(cancelId, ConstraintSet.MATCH_CONSTRAINT)
        cs.constrainedHeight(cancelId, true)
        cs.constrainedWidth(cancelId, true)
        cs.setDimensionRatio(cancelId, "65:40")
        cs.constrainPercentWidth(cancelId, 0.44444445f)
        cs.connect(cancelId, ConstraintSet.START, confirmButton.id, ConstraintSet.END)
        cs.connect(cancelId, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
        cs.connect(cancelId, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)

        cs.applyTo(this)
    }
}
