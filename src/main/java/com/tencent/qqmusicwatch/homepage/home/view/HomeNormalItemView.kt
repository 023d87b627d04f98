/*
 * Lays out one home-list row with three views: a rounded, translucent white background that fills
 * the row, a title near its left edge and a square icon near its right edge. The views are created
 * and added in init before setupConstraints runs, because the constraint set clones the children
 * that are currently attached. Callers fill the row by writing to the public title. They set the
 * image through setIcon, which accepts a drawable resource id or an image string for Glide to
 * load.
 */
package com.tencent.qqmusicwatch.homepage.home.view

import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.bumptech.glide.Glide
import com.tencent.qqmusicwatch.utils.dpToPx
import com.tencent.qqmusicwatch.utils.spToPx
import com.tencent.qqmusicwatch.view.ColorGradientView

class HomeNormalItemView(context: Context) : ConstraintLayout(context) {

    private val iconView: ImageView
    val title: TextView
    private val colorBackground: ColorGradientView

    init {
        this.colorBackground = ColorGradientView(context).apply {
            id = View.generateViewId()
            // Both gradient stops use the same partly transparent white, so the background draws
            // as a flat fill with 10dp rounded corners.
            val colors = intArrayOf(
                Color.parseColor("#26FFFFFF"),
                Color.parseColor("#26FFFFFF"),
            )
            val positions = floatArrayOf(0f, 1f)
            setGradient(colors, positions)
            cornerRadius = dpToPx(10).toFloat()
        }
        this.title = TextView(context).apply {
            id = View.generateViewId()
            text = "标题"
            setTextSize(spToPx(6))
            setTextColor(Color.WHITE)
        }
        this.iconView = ImageView(context).apply {
            id = View.generateViewId()
        }
        // Children draw in the order they are added, so the background is added first and the
        // title and icon appear on top of it.
        addView(colorBackground)
        addView(title)
        addView(iconView)
        setupConstraints()
    }

    /**
     * Pins the background to all four parent edges. The title and icon are tied to both sides of
     * the background, and each is placed inside it by a horizontal bias rather than by a fixed
     * offset.
     */
    private fun setupConstraints() {
        val constraintSet = ConstraintSet()
        constraintSet.clone(this)
        constraintSet.constrainWidth(colorBackground.id, ConstraintSet.MATCH_CONSTRAINT)
        constraintSet.constrainHeight(colorBackground.id, ConstraintSet.MATCH_CONSTRAINT)
        constraintSet.connect(
            colorBackground.id,
            ConstraintSet.TOP,
            ConstraintSet.PARENT_ID,
            ConstraintSet.TOP
        )
        constraintSet.connect(
            colorBackground.id,
            ConstraintSet.START,
            ConstraintSet.PARENT_ID,
            ConstraintSet.START
        )
        constraintSet.connect(
            colorBackground.id,
            ConstraintSet.END,
            ConstraintSet.PARENT_ID,
            ConstraintSet.END
        )
        constraintSet.connect(
            colorBackground.id,
            ConstraintSet.BOTTOM,
            ConstraintSet.PARENT_ID,
            ConstraintSet.BOTTOM
        )
        constraintSet.constrainWidth(title.id, ConstraintSet.WRAP_CONTENT)
        constraintSet.constrainHeight(title.id, ConstraintSet.WRAP_CONTENT)
        // The title has 6dp top and bottom margins and is centred vertically. Its horizontal bias
        // of 0.1 places it 10% of the way across the free space: with 200px left over, it starts
        // about 20px from the start edge.
        constraintSet.connect(
            title.id,
            ConstraintSet.TOP,
            this@HomeNormalItemView.colorBackground.id,
            ConstraintSet.TOP,
            dpToPx(6)
        )
        constraintSet.connect(
            title.id,
            ConstraintSet.START,
            this@HomeNormalItemView.colorBackground.id,
            ConstraintSet.START
        )
        constraintSet.connect(
            title.id,
            ConstraintSet.BOTTOM,
            this@HomeNormalItemView.colorBackground.id,
            ConstraintSet.BOTTOM,
            dpToPx(6)
        )
        constraintSet.connect(
            title.id,
            ConstraintSet.END,
            this@HomeNormalItemView.colorBackground.id,
            ConstraintSet.END
        )
        constraintSet.setHorizontalBias(title.id, 0.1f)
        // The icon's width is this fraction of the parent's width, and the 1:1 ratio makes its
        // height equal. For example, a 300px-wide row gets an icon of about 43px square, centred
        // vertically and biased 90% toward the end edge.
        constraintSet.constrainWidth(iconView.id, ConstraintSet.MATCH_CONSTRAINT)
        constraintSet.constrainHeight(iconView.id, ConstraintSet.MATCH_CONSTRAINT)
        constraintSet.setDimensionRatio(iconView.id, "1:1")
        constraintSet.constrainPercentWidth(iconView.id, 0.14473684f)
        constraintSet.connect(
            iconView.id,
            ConstraintSet.TOP,
            this@HomeNormalItemView.colorBackground.id,
            ConstraintSet.TOP
        )
        constraintSet.connect(
            iconView.id,
            ConstraintSet.START,
            this@HomeNormalItemView.colorBackground.id,
            ConstraintSet.START
        )
        constraintSet.connect(
            iconView.id,
            ConstraintSet.BOTTOM,
            this@HomeNormalItemView.colorBackground.id,
            ConstraintSet.BOTTOM
        )
        constraintSet.connect(
            iconView.id,
            ConstraintSet.END,
            this@HomeNormalItemView.colorBackground.id,
            ConstraintSet.END
        )
        constraintSet.setHorizontalBias(iconView.id, 0.9f)
        constraintSet.applyTo(this)

    }

    /**
     * An Int is shown as a drawable resource and a String is loaded with Glide; null or any other
     * type leaves the current image unchanged.
     */
    fun setIcon(data: Any?) {
        if (data is Int) {
            iconView.setImageResource(data)
        } else if (data is String) {
            Glide.with(iconView).load(data).into(iconView)
        }
    }

}
