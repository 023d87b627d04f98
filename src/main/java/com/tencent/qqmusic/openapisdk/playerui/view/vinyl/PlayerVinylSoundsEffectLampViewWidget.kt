/*
 * Places an image view inside a ConstraintLayout container and positions it from player style
 * data. On bind the view is added. Each style emission loads the image file keyed
 * "soundeffect_btn_off" and recomputes constraints from the vinyl layout config, or from fixed
 * defaults when there is none. Unbind removes the view.
 */
package com.tencent.qqmusic.openapisdk.playerui.view.vinyl

import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.tencent.qqmusic.openapisdk.playerui.SingleLayoutConfig
import com.tencent.qqmusic.openapisdk.playerui.loader.ImageLoader
import com.tencent.qqmusic.openapisdk.playerui.view.ViewWidget
import com.tencent.qqmusic.openapisdk.playerui.viewmode.PlayerViewModel

class PlayerVinylSoundsEffectLampViewWidget(
    private val playerViewModel: PlayerViewModel,
    private val container: ViewGroup
) : ViewWidget() {

    /**
     * A generated id is needed because ConstraintSet addresses views only by id.
     */
    private val lampView = AppCompatImageView(container.context).apply {
        id = View.generateViewId()
    }

    override fun onBind() {
        container.addView(lampView)

        playerViewModel.playerStyleLiveData.observe(this) {
            it.styleConfig?.files?.get("soundeffect_btn_off")?.absolutePath?.let { path ->
                ImageLoader.loadImage(lampView, path, null)
            }

            // Falls back to the default position when no layout config is provided
            it.styleConfig?.vinyl?.vinylLayoutConfig?.sounfEffectbtn?.let { soundEffectbtn ->
                applyConstraints(soundEffectbtn)
            } ?: applyConstraints()
        }

    }

    override fun onUnbind() {
        super.onUnbind()
        container.removeView(lampView)
    }

    /**
     * 计算并应用锚点定位
     */
    private fun applyConstraints(layoutConfig: SingleLayoutConfig? = null) {
        // The container must be a ConstraintLayout, or this cast throws.
        val constraintLayout = container as ConstraintLayout
        val constraintSet = ConstraintSet()

        // Cloning keeps the constraints of the container's other children, which applyTo would
        // otherwise overwrite.
        constraintSet.clone(constraintLayout)

        // Zero size means match-constraints, so the percent width and dimension ratio below set
        // the real size.
        constraintSet.constrainWidth(lampView.id, 0)
        constraintSet.constrainHeight(lampView.id, 0)

        var horizontalBias = 0.045f
        var verticalBias = 0.796f
        var widthRatio = 0.063f
        if (layoutConfig != null) {
            // Bias is the offset divided by the space left after the view's size. For example,
            // x=100 and w=125 give a bias of 100/1000 = 0.1 and a width ratio of 125/1125 ≈ 0.111.
            horizontalBias = layoutConfig.x / (1125f - layoutConfig.w)
            verticalBias = layoutConfig.y / (1095f - layoutConfig.h)
            widthRatio = layoutConfig.w / 1125f
            // The H prefix makes height follow width in the w:h proportion.
            constraintSet.setDimensionRatio(lampView.id, "H," + layoutConfig.w + ":" + layoutConfig.h)
        } else {
            constraintSet.setDimensionRatio(lampView.id, "H,1:1")
        }
        constraintSet.setVerticalBias(lampView.id, verticalBias)
        constraintSet.setHorizontalBias(lampView.id, horizontalBias)
        constraintSet.constrainPercentWidth(lampView.id, widthRatio)

        // Pinning all four sides to the parent gives the biases free space to act on.
        constraintSet.connect(lampView.id, 3, 0, 3) // TOP to TOP of parent
        constraintSet.connect(lampView.id, 7, 0, 7) // END to END of parent
        constraintSet.connect(lampView.id, 6, 0, 6) // START to START of parent
        constraintSet.connect(lampView.id, 4, 0, 4) // BOTTOM to BOTTOM of parent

        constraintSet.applyTo(constraintLayout)
    }
}
