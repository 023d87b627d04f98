/*
 * Adds a centre-cropped base image to a ConstraintLayout container and gives it to RotationWidget
 * as the target view. On each style emission it loads the "lp_base" file, if the style has one,
 * and re-applies the view's size from lpBaseSize. The view is centred by constraints to all four
 * parent edges.
 */
package com.tencent.qqmusic.openapisdk.playerui.view.vinyl.film

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.tencent.qqmusic.openapisdk.playerui.SingleLayoutConfig
import com.tencent.qqmusic.openapisdk.playerui.loader.ImageLoader
import com.tencent.qqmusic.openapisdk.playerui.viewmode.PlayerViewModel

class PlayerVinylFilmBaseViewWidget(val viewModel: PlayerViewModel, val container: ViewGroup) : RotationWidget(viewModel) {

    private val baseView = AppCompatImageView(container.context).apply {
        id = View.generateViewId()
        scaleType = ImageView.ScaleType.CENTER_CROP
    }

    override fun getTargetView(): View {
        return baseView
    }

    /**
     * With no config, the view spans the parent's full width as a square. With a config, the width
     * is config.w / 1125 of the parent, e.g. w=900 gives 0.8, and the height follows the w:h
     * ratio.
     */
    private fun layoutBase(config: SingleLayoutConfig?) {
        val layout = container as ConstraintLayout
        ConstraintSet().apply {
            clone(layout)
            if (config == null) {
                constrainWidth(baseView.id, 0)
                constrainHeight(baseView.id, 0)
                constrainPercentWidth(baseView.id, 1f)
                setDimensionRatio(baseView.id, "H,1:1")
            } else {
                constrainWidth(baseView.id, 0)
                constrainHeight(baseView.id, 0)
                constrainPercentWidth(baseView.id, config.w / 1125f)
                setDimensionRatio(baseView.id, "H,${config.w}:${config.h}")
            }
            connect(baseView.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
            connect(baseView.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
            connect(baseView.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
            connect(baseView.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
            applyTo(layout)
        }
    }

    override fun onBind() {
        super.onBind()
        container.addView(baseView)
        viewModel.playerStyleLiveData.observe(this) {
            // If the file is missing, no load is made and the previous image stays.
            it.styleConfig?.files?.get("lp_base")?.absolutePath?.let {
                ImageLoader.loadImage(baseView, it, null)
            }
            val config = it.styleConfig?.vinyl?.vinylLayoutConfig?.lpBaseSize
            // The layout is applied even when no image was loaded.
            layoutBase(config)
        }

    }

    override fun onUnbind() {
        super.onUnbind()
        // The view is removed after the superclass unbind runs.
        container.removeView(baseView)
    }


}
