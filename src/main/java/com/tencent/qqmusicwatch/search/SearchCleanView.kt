/*
 * Lays out one header row for the search history list, with a dimmed caption pinned to the start
 * and a clean icon pinned to the end, both centred vertically. The row has no behaviour of its
 * own: SearchView sets its size and margins and attaches the click listener to cleanIcon. Children
 * are added in init before the constraints are cloned, so every view is present when the
 * ConstraintSet is built.
 */
package com.tencent.qqmusicwatch.search

import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.tencent.qqmusicwatch.R
import com.tencent.qqmusicwatch.utils.dpToPx
import com.tencent.qqmusicwatch.utils.spToPx

class SearchCleanView(context: Context) : ConstraintLayout(context) {
    val title = TextView(context).apply {
        id = View.generateViewId()
        setTextColor(Color.parseColor("#99FFFFFF"))
        textSize = 6.spToPx().toFloat()
        text = "搜索历史"
    }
    val cleanIcon = AppCompatImageView(context).apply {
        id = View.generateViewId()
        setImageResource(R.drawable.ic_history_clean)
        // Gives screen readers a label for an icon that shows no text.
        contentDescription = "清空"
    }

    init {
        addView(title)
        addView(cleanIcon)
        applyConstraints()
    }

    private fun applyConstraints() {
        val cs = ConstraintSet()
        cs.clone(this)

        val titleId = title.id
        cs.constrainWidth(titleId, ConstraintSet.WRAP_CONTENT)
        cs.constrainHeight(titleId, ConstraintSet.WRAP_CONTENT)
        cs.connect(titleId, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
        cs.connect(titleId, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
        cs.connect(titleId, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)

        val iconId = cleanIcon.id
        // A fixed 15 dp square whose top and bottom are tied to the parent, so it is centred
        // within the row height chosen by the caller, which is 20 dp in SearchView.
        cs.constrainWidth(iconId, 15.dpToPx())
        cs.constrainHeight(iconId, 15.dpToPx())
        cs.connect(iconId, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
        cs.connect(iconId, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
        cs.connect(iconId, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)

        cs.applyTo(this)
    }
}
