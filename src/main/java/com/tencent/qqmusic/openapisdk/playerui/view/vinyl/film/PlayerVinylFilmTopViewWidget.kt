/*
 * Shows the vinyl's top layer image, centred in a ConstraintLayout container at 66.45% of its
 * width, and lets RotationWidget spin it. onBind calls super first, which registers the rotation
 * observers against this image view. It then adds and constrains the view and loads the style's
 * "lp_top" file. onUnbind lets the parent stop rotation before the view is removed.
 */
package com.tencent.qqmusic.openapisdk.playerui.view.vinyl.film

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.tencent.qqmusic.openapisdk.playerui.loader.ImageLoader
import com.tencent.qqmusic.openapisdk.playerui.viewmode.PlayerViewModel

class PlayerVinylFilmTopViewWidget(
    private val viewModel: PlayerViewModel,
    private val container: ViewGroup
) : RotationWidget(viewModel) {

    /**
     * Exists from construction, so getTargetView is non-null whenever RotationWidget asks for it.
     */
    private val imageView = AppCompatImageView(container.context).apply {
        id = View.generateViewId()
        scaleType = ImageView.ScaleType.CENTER_CROP
    }

    private fun applyConstraints() {
        // Throws ClassCastException if the container is not a ConstraintLayout.
        val parentLayout = container as ConstraintLayout
        val set = ConstraintSet().apply {
            clone(parentLayout)
        }

        // ImageView 约束
        set.constrainWidth(imageView.id, 0)
        set.constrainHeight(imageView.id, 0)
        // With zero width and height, the percent width and "H,1:1" ratio size the view. For
        // example, a 1000 px parent yields a 664.5 px square.
        set.constrainPercentWidth(imageView.id, 0.6645f)
        set.setDimensionRatio(
            imageView.id,
            "H,1:1"
        )
        // 居中约束
        set.connect(imageView.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
        set.connect(imageView.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
        set.connect(imageView.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
        set.connect(imageView.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)

        set.applyTo(parentLayout)
    }

    /**
     * Makes this image the view that RotationWidget rotates and sets the pivot on.
     */
    override fun getTargetView(): View? = imageView

    override fun onBind() {
        super.onBind()
        // 添加到容器
        container.addView(imageView)
        applyConstraints()

        viewModel.playerStyleLiveData.observe(this) { style ->
            val bgPic = style.styleConfig?.files?.get("lp_top")?.absolutePath
            bgPic?.let {
                ImageLoader.loadImage(imageView, it, null)
            }
        }
    }
    override fun onUnbind() {
        super.onUnbind()
        container.removeView(imageView)

    }
}
