/*
 * Builds a watch screen shell: a BoxInsetLayout whose only direct child is a ConstraintLayout that
 * holds a TopTimeView at the top and any views callers pass to addContentView. Each such view is
 * added first and then constrained to fill the area under the time view, using margins the caller
 * gives. The time view's constraints are rewritten on every call. Every content view gets the same
 * area, so several of them overlap.
 */
package com.tencent.qqmusicwatch.view

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.wear.widget.BoxInsetLayout

internal class BoxLayoutView(context: Context) : BoxInsetLayout(context) {

    val topTimeView: TopTimeView

    val contentLayout: ConstraintLayout

    init {
        contentLayout = ConstraintLayout(context).apply {
            id = View.generateViewId()
        }
        topTimeView = TopTimeView(context).apply {
            id = View.generateViewId()
        }

        addView(contentLayout, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT).apply {
            // BOX_ALL insets the child on every side into the box that fits inside a round screen,
            // so the content and the time view stay visible there.
            boxedEdges = BoxInsetLayout.LayoutParams.BOX_ALL
        })
        contentLayout.addView(topTimeView)
    }

    fun addContentView(view: View, left: Int = 0, right: Int = 0, top: Int = 0, bottom: Int = 0) {
        // The add must come first, because clone in applyConstraints copies only the children
        // already present. The view also needs an id of its own, since every constraint is keyed
        // by view.id.
        contentLayout.addView(view)
        applyConstraints(view, left, right, top, bottom)
    }

    private fun applyConstraints(view: View, left: Int, right: Int, top: Int, bottom: Int) {
        val constraintSet = ConstraintSet()
        constraintSet.clone(contentLayout)

        constraintSet.run {
            // Time view pinned to the top
            constrainWidth(topTimeView.id, ConstraintSet.MATCH_CONSTRAINT)
            constrainHeight(topTimeView.id, ConstraintSet.WRAP_CONTENT)
            connect(topTimeView.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
            connect(topTimeView.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
            connect(topTimeView.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)

            // MATCH_CONSTRAINT with both sides connected stretches the view between its anchors.
            // For example, top = 4 puts its top edge 4 px below the time view's bottom.
            constrainWidth(view.id, ConstraintSet.MATCH_CONSTRAINT)
            constrainHeight(view.id, ConstraintSet.MATCH_CONSTRAINT)
            constrainedHeight(view.id, true)
            constrainedWidth(view.id, true)
            connect(view.id, ConstraintSet.TOP, topTimeView.id, ConstraintSet.BOTTOM, top)
            connect(view.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, left)
            connect(view.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, right)
            connect(view.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, bottom)
        }

        constraintSet.applyTo(contentLayout)
    }
}
