/*
 * A compound view that inflates a layout with a title, a description and an icon. The title text
 * and icon can come from XML attributes, which are read once in init, and setters later overwrite
 * the views directly.
 */
package com.tencent.qqmusicwatch.view

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.tencent.qqmusicwatch.R

class TextIconView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val titleView: TextView
    private val descView: TextView
    private val iconView: ImageView

    init {
        // attachToRoot true makes the inflated children part of this layout, so the findViewById
        // calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.l, this, true)
        titleView = findViewById<TextView>(R.id.X)
        descView = findViewById<TextView>(R.id.T)
        iconView = findViewById<ImageView>(R.id.V)

        if (attrs != null) {
            val ta: TypedArray = context.obtainStyledAttributes(attrs, R.styleable.a, 0, 0)
            val title = ta.getString(R.styleable.a_textIconTitle)
            val iconResId = ta.getResourceId(R.styleable.a_textIconIcon, 0)

            // A missing or empty title attribute leaves the layout's own text in place.
            if (!title.isNullOrEmpty()) {
                titleView.text = title
            }

            // 0 is the default given to getResourceId, meaning no icon attribute was set, so the
            // layout's icon stays.
            if (iconResId != 0) {
                iconView.setImageResource(iconResId)
            }

            // The TypedArray has to be recycled once its values are read.
            ta.recycle()
        }
    }

    fun setText(text: String) {
        titleView.text = text
    }

    fun setIcon(i: Int) {
        iconView.setImageResource(i)
    }

    fun setDescVisibility(visible: Boolean) {
        // GONE also removes the description's space from the layout.
        descView.visibility = if (visible) VISIBLE else GONE
    }

    fun setDesc(text: String) {
        descView.text = text
    }
}
