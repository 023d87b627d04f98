/*
 * Adds one image view to a ConstraintLayout container and keeps it in step with the player style.
 * Each value emitted by playerStyleLiveData loads the "base" file into the image, then rebuilds
 * the image's constraints from the vinyl base size. The view is added on bind and removed on
 * unbind, and the widget itself is the observer's lifecycle owner. The container must be a
 * ConstraintLayout, or the cast in applyLayoutConfig throws.
 */
package com.tencent.qqmusic.openapisdk.playerui.view.vinyl

import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.constraintlayout.widget.ConstraintSet.BOTTOM
import androidx.constraintlayout.widget.ConstraintSet.END
import androidx.constraintlayout.widget.ConstraintSet.PARENT_ID
import androidx.constraintlayout.widget.ConstraintSet.START
import androidx.constraintlayout.widget.ConstraintSet.TOP
import com.tencent.qqmusic.openapisdk.playerui.SingleLayoutConfig
import com.tencent.qqmusic.openapisdk.playerui.loader.ImageLoader
import com.tencent.qqmusic.openapisdk.playerui.view.ViewWidget
import com.tencent.qqmusic.openapisdk.playerui.viewmode.PlayerViewModel

class PlayerVinylBaseWidget(private val viewModel: PlayerViewModel, private val container: ViewGroup) : ViewWidget() {

    private val imageView = AppCompatImageView(container.context).apply {
        // ConstraintSet addresses views only by id, so a fresh id is required before any
        // constraint can target this view.
        id = View.generateViewId()
    }

    override fun onBind() {
        container.addView(imageView)
        viewModel.playerStyleLiveData.observe(this) {
            it.styleConfig?.files?.get("base")?.absolutePath?.let { path ->
                ImageLoader.loadImage(imageView, path, null)
            }
            // Runs on every emission, so a style change re-sizes the image even when no base file
            // is present.
            applyLayoutConfig(it.styleConfig?.vinyl?.vinylLayoutConfig?.baseSize)
        }
    }

    override fun onUnbind() {
        super.onUnbind()
        container.removeView(imageView)
    }


    private fun applyLayoutConfig(singleLayoutConfig: SingleLayoutConfig?) {
        val target = container as ConstraintLayout
        val set = ConstraintSet()
        with(set) {
            clone(target)
            if (singleLayoutConfig == null) {
                // A size of 0 means match-constraints, so the image stretches between the four
                // parent edges connected below and fills the container.
                constrainWidth(imageView.id, 0)
                constrainHeight(imageView.id, 0)
            } else {
                constrainWidth(imageView.id, 0)
                constrainHeight(imageView.id, 0)
                // Both sides stay at match-constraints and the ratio shapes the view, e.g. w=3F,
                // h=4F gives "3.0:4.0".
                setDimensionRatio(imageView.id, "${singleLayoutConfig.w}:${singleLayoutConfig.h}")
            }

            connect(imageView.id, TOP, PARENT_ID, TOP)
            connect(imageView.id, END, PARENT_ID, END)
            connect(imageView.id, START, PARENT_ID, START)
            connect(imageView.id, BOTTOM, PARENT_ID, BOTTOM)
            // Cloning first keeps every other child's constraints, so applying the set changes
            // only this image.
            applyTo(target)
        }
    }

}
