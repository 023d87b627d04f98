/*
 * Adds a circular, centre-cropped cover image to a ConstraintLayout container and hands it to
 * RotationWidget through getTargetView. Cover drawables from the view model are set on the view as
 * they arrive. Each style emission recomputes the view's width share and aspect ratio from the
 * vinyl layout config. onUnbind removes the view after the superclass unbind runs.
 */
package com.tencent.qqmusic.openapisdk.playerui.view.vinyl.film

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.openapisdk.playerui.VinylLayoutConfigInfo
import com.tencent.qqmusic.openapisdk.playerui.viewmode.PlayerViewModel

class PlayerVinylFilmAlbumViewWidget(
    val viewModel: PlayerViewModel,
    val container: ViewGroup
) : RotationWidget(viewModel) {

    private val logTag = "PlayerVinylFilmAlbumViewWidget"

    private val albumView = CircleImageView(container.context).apply {
        id = View.generateViewId()
        scaleType = ImageView.ScaleType.CENTER_CROP
    }

    override fun getTargetView(): View {
        return albumView
    }

    /**
     * The width share is albumSize.w divided by lpBaseSize.w, and the aspect ratio is lpBaseSize
     * w:h, e.g. 600 over 1000 gives 0.6. If either size is missing, the share is 0.6008 with a 1:1
     * ratio.
     */
    private fun layoutAlbum(info: VinylLayoutConfigInfo?) {
        val sizeInfo = info?.albumSize
        val baseSize = info?.lpBaseSize
        var precent = 0.6008f//默认值
        var h = 1f
        var w = 1f

        if (sizeInfo != null && baseSize != null) {
            precent = sizeInfo.w.toFloat() / baseSize.w
            w = baseSize.w.toFloat()
            h = baseSize.h.toFloat()
            MLog.f(logTag, "handleRootView:precent $precent $info")
        }

        // A share of 0.8 or more is logged and replaced by 0.6.
        if (precent >= 0.8f) {
            MLog.f(logTag, "handleRootView error precent: $precent")//不合理情况直接设为默认值
            precent = 0.6f
        }

        // The unchecked cast requires the container to be a ConstraintLayout.
        val layout = container as ConstraintLayout
        ConstraintSet().apply {
            clone(layout)
            constrainPercentWidth(albumView.id, precent)
            setDimensionRatio(albumView.id, "H,$w:$h")
            constrainWidth(albumView.id, 0)
            constrainHeight(albumView.id, 0)
            constrainedWidth(albumView.id, true)

            connect(albumView.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
            connect(albumView.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
            connect(albumView.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
            connect(albumView.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
            applyTo(layout)
        }
    }


    override fun onBind() {
        // The superclass bind runs before the view is added and before the observers are
        // registered.
        super.onBind()
        container.addView(albumView)
        viewModel.coverDrawable.observe(this) {
            albumView.setImageDrawable(it)
        }

        viewModel.playerStyleLiveData.observe(this){
            layoutAlbum(it.styleConfig?.vinyl?.vinylLayoutConfig)
        }
    }

    override fun onUnbind() {
        super.onUnbind()
        container.removeView(albumView)
    }


}
