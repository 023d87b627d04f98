/*
 * Adds one shadow image view to a ConstraintLayout container and resizes and offsets it on every
 * playerStyleLiveData emission. It loads the "shadow" file into the image, posts the sizing to the
 * container's queue, and posts the offset again from the image view. Posting lets the fallback
 * path read the container's measured size, which is zero before layout. Without a layout config,
 * the size is a fixed multiple of the container and the image is pushed down. With a config, the
 * image keeps the config's aspect ratio and has no offset.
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

/**
 * 阴影图片
 */
class PlayerVinylShadowWidget(private val viewModel: PlayerViewModel, private val container: ViewGroup) :
    ViewWidget() {

    private val imageView = AppCompatImageView(container.context).apply {
        id = View.generateViewId()
    }

    override fun onBind() {
        container.addView(imageView)
        viewModel.playerStyleLiveData.observe(this) {
            it.styleConfig?.files?.get("shadow")?.absolutePath?.let { path ->
                ImageLoader.loadImage(imageView, path, null)
            }
            applyLayoutConfig(it.styleConfig?.vinyl?.vinylLayoutConfig?.shadowSize)
        }
    }

    override fun onUnbind() {
        super.onUnbind()
        container.removeView(imageView)
    }

    // 设计稿中的阴影宽：1125,高：1320
    private val heightRatio = 1320F / 945F

    private val widthRatio = 1125F / 975F


    private fun applyLayoutConfig(
        singleLayoutConfig: SingleLayoutConfig?
    ) {
        // Deferred until the container has been laid out, so its width and height are real values
        // rather than zero.
        container.post {
            applyShadowConstraints(singleLayoutConfig)
        }
    }

    // 设置图片容器摆放的尺寸
    private fun applyShadowConstraints(singleLayoutConfig: SingleLayoutConfig?) {
        val target = container as ConstraintLayout
        val set = ConstraintSet()
        with(set) {
            clone(target)
            if (singleLayoutConfig == null) {
                // E.g. a 1000x1000 container gives height 1396 and width 1153, since toInt
                // truncates 1396.8 and 1153.8.
                val height = (this@PlayerVinylShadowWidget.container.height * heightRatio).toInt()
                val width = (this@PlayerVinylShadowWidget.container.width * widthRatio).toInt()

                constrainWidth(imageView.id, width)
                constrainHeight(imageView.id, height)
            } else {
                // Non-positive sides fall back to the design size, e.g. w=0, h=500 gives ratio
                // "H,1125.0:500.0".
                val w = if (singleLayoutConfig.w > 0) singleLayoutConfig.w else 1125F
                val h = if (singleLayoutConfig.h > 0) singleLayoutConfig.h else 1320F
                constrainWidth(imageView.id, 0)
                constrainHeight(imageView.id, 0)
                setDimensionRatio(imageView.id, "H,${w}:${h}")
            }
            // Queued here but run after applyTo, and it depends only on the container height, not
            // on the image's new size.
            imageView.post {
                applyShadowTranslation(singleLayoutConfig,this@PlayerVinylShadowWidget)
            }

            connect(imageView.id, TOP, PARENT_ID, TOP)
            connect(imageView.id, END, PARENT_ID, END)
            connect(imageView.id, START, PARENT_ID, START)
            connect(imageView.id, BOTTOM, PARENT_ID, BOTTOM)
            applyTo(target)
        }
    }

    /**
     * 设置阴影偏移
     */
    private fun applyShadowTranslation(passConfig: SingleLayoutConfig?, widget: PlayerVinylShadowWidget) {
        if (passConfig != null) {
            // Resets the offset so a shift left by an earlier fallback pass does not persist once
            // a config arrives.
            widget.imageView.translationX = 0F
            widget.imageView.translationY = 0F
        } else {
            val y = 0.121f
            // Shifts the image down by 12.1% of the container height, e.g. 121 px for a 1000 px
            // container.
            widget.imageView.translationY = widget.container.height * y
            widget.imageView.translationX = 0F
        }
        // A negative Z draws the shadow beneath sibling views that sit at the default elevation.
        widget.imageView.translationZ = -1f
    }
}
