/*
 * Builds a black panel holding one white, centered TextView, created in code without XML. The init
 * block adds the label first and only then applies constraints, an order that the ConstraintSet
 * clone depends on.
 */
package com.tencent.qqmusicwatch.setting

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.tencent.qqmusicwatch.utils.pxToDp

@SuppressLint("ViewConstructor")
internal class UploadLogView(context: Context) : ConstraintLayout(context) {
    val tipText by lazy {
        TextView(context).apply {
            // A generated id is needed because ConstraintSet refers to children by id.
            id = generateViewId()
            this.setTextColor(Color.WHITE)
            this.textSize = 20.pxToDp()
        }
    }

    init {
        setBackgroundColor(Color.BLACK)
        addView(tipText)
        applyConstraints()
    }

    private fun applyConstraints() {
        ConstraintSet().apply {
            // Copies the constraints of the children already added, so tipText must be added
            // before this runs.
            clone(this@UploadLogView)
            constrainWidth(tipText.id, ConstraintSet.WRAP_CONTENT)
            constrainHeight(tipText.id, ConstraintSet.WRAP_CONTENT)
            // Pinning all four sides to the parent centers the wrap-content label both
            // horizontally and vertically.
            connect(tipText.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
            connect(tipText.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
            connect(tipText.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
            connect(tipText.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
        }.applyTo(this)
    }
}
