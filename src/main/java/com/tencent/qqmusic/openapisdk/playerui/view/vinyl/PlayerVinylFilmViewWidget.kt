/*
 * Creates a square ConstraintLayout inside the container and binds four child widgets that all
 * receive this nested layout as their container. onBind adds and constrains the layout before
 * binding any child, so the children attach to a layout already in the hierarchy. onUnbind runs
 * the base unbind first and then detaches the layout. The outer container must be a
 * ConstraintLayout for applyConstraints to work.
 */
package com.tencent.qqmusic.openapisdk.playerui.view.vinyl

import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.constraintlayout.widget.ConstraintSet.BOTTOM
import androidx.constraintlayout.widget.ConstraintSet.END
import androidx.constraintlayout.widget.ConstraintSet.PARENT_ID
import androidx.constraintlayout.widget.ConstraintSet.START
import androidx.constraintlayout.widget.ConstraintSet.TOP
import com.tencent.qqmusic.openapisdk.playerui.view.ViewWidget
import com.tencent.qqmusic.openapisdk.playerui.view.vinyl.film.PlayerVinylFilmAlbumViewWidget
import com.tencent.qqmusic.openapisdk.playerui.view.vinyl.film.PlayerVinylFilmBaseViewWidget
import com.tencent.qqmusic.openapisdk.playerui.view.vinyl.film.PlayerVinylFilmLightingViewWidget
import com.tencent.qqmusic.openapisdk.playerui.view.vinyl.film.PlayerVinylFilmTopViewWidget
import com.tencent.qqmusic.openapisdk.playerui.viewmode.PlayerViewModel

/**
 * 胶片层，包括：底图、光晕、顶层、专辑
 */
class PlayerVinylFilmViewWidget(private val viewModel: PlayerViewModel, private val container: ViewGroup) :
    ViewWidget() {

    /**
     * Needs a generated id because the ConstraintSet in applyConstraints targets it by id.
     */
    private val layout = ConstraintLayout(container.context).apply {
        id = View.generateViewId()
    }

    private fun removeLayout() {
        container.removeView(layout)
    }

    private fun addLayout() {
        container.addView(layout)
        // Must follow addView: applyTo only updates views that are already children of the target.
        applyConstraints()
    }



    override fun onBind() {
        addLayout()
        bindChildren(PlayerVinylFilmBaseViewWidget(viewModel, layout))
        bindChildren(PlayerVinylFilmLightingViewWidget(viewModel, layout))
        bindChildren(PlayerVinylFilmTopViewWidget(viewModel, layout))
        bindChildren(PlayerVinylFilmAlbumViewWidget(viewModel, layout))
    }

    override fun onUnbind() {
        super.onUnbind()
        removeLayout()
    }

    /**
     * Casts the container to ConstraintLayout, so any other container type throws here.
     */
    fun applyConstraints() {
        val target = container as ConstraintLayout
        val set = ConstraintSet()
        with(set) {
            clone(target)
            constrainWidth(layout.id, 0)
            constrainHeight(layout.id, 0)
            // Bias 0.769 places the square 76.9% of the way down the vertical space left over
            // after its height is taken.
            setVerticalBias(layout.id, 0.769F)

            // "H," derives the height from the width, e.g. a 1080x2000 container gives a 1080
            // square, and the 920 px left over puts its top near 707 px with the bias above.
            setDimensionRatio(layout.id, "H,1:1")

            connect(layout.id, TOP, PARENT_ID, TOP)
            connect(layout.id, BOTTOM, PARENT_ID, BOTTOM)
            connect(layout.id, START, PARENT_ID, START)
            connect(layout.id, END, PARENT_ID, END)
            applyTo(target)
        }
    }

}
