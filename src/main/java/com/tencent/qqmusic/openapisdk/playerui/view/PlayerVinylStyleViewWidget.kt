/*
 * Builds the vinyl player view inside the given container as three nested ConstraintLayouts: a
 * root, a square vinyl layout inside it, and an inner layout inside that. The shadow widget is
 * bound to the vinyl layout and five other vinyl widgets to the inner layout. The whole tree, with
 * its child widgets, is built on bind. It is torn down and rebuilt whenever the viewport size
 * changes, and torn down on unbind.
 */
package com.tencent.qqmusic.openapisdk.playerui.view

import android.annotation.SuppressLint
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.tencent.qqmusic.openapisdk.playerui.view.vinyl.PlayerVinylBaseWidget
import com.tencent.qqmusic.openapisdk.playerui.view.vinyl.PlayerVinylFilmViewWidget
import com.tencent.qqmusic.openapisdk.playerui.view.vinyl.PlayerVinylShadowWidget
import com.tencent.qqmusic.openapisdk.playerui.view.vinyl.PlayerVinylSoundsEffectLampViewWidget
import com.tencent.qqmusic.openapisdk.playerui.view.vinyl.PlayerVinylSwingArmWidget
import com.tencent.qqmusic.openapisdk.playerui.view.vinyl.PlayerVinylSwitchWidget
import com.tencent.qqmusic.openapisdk.playerui.viewmode.PlayerViewModel
import com.tencent.qqmusic.openapisdk.playerui.viewmode.ViewportSize

/**
 * 黑胶
 * */
@SuppressLint("InflateParams")
open class PlayerVinylStyleViewWidget(val viewModel: PlayerViewModel, val container: ViewGroup) : ViewWidget() {

    companion object {
        private const val BASE_SIZE_SMALL = 1095f
        private const val BASE_SIZE_MEDIUM = 1125f
        private const val BASE_SIZE_LARGE = 1320f
    }

    /**
     * 根布局
     * */
    private val rootLayout: ConstraintLayout = ConstraintLayout(container.context).apply {
        // Each layout needs its own id, because ConstraintSet refers to views only by id.
        id = View.generateViewId()
        clipToPadding = false
        clipChildren = false
    }

    /**
     * 内部布局
     * */
    private val innerLayout: ConstraintLayout = ConstraintLayout(container.context).apply {
        id = View.generateViewId()
        clipToPadding = false
        clipChildren = false
    }

    /**
     * 外部布局
     * */
    private val vinylLayout: ConstraintLayout = ConstraintLayout(container.context).apply {
        id = View.generateViewId()
        clipToPadding = false
        clipChildren = false
    }

    /**
     * Last viewport size seen; it starts null, so the first observed value always differs and
     * triggers a rebuild.
     */
    private var viewport: ViewportSize? = null

    /**
     * Unbinds every child widget before removing views, then detaches the root from the container,
     * so a following addWidgets starts from empty layouts.
     */
    private fun clearWidgets() {
        // 移除所有子ViewWidget
        getChildren().map {
            unbindChildren(it)
        }
        // 移除所有视图
        vinylLayout.removeAllViews()
        rootLayout.removeAllViews()
        container.removeView(rootLayout)
    }

    private fun applyConstraints() {
        // 根布局
        ConstraintSet().apply {
            clone(rootLayout)
            // 宽度约束
            constrainWidth(vinylLayout.id, 0)
            // 高度约束
            constrainHeight(vinylLayout.id, 0)
            // 1:1比例
            setDimensionRatio(vinylLayout.id, "H,1:1")
            // Sides 3, 4, 6 and 7 are ConstraintSet's TOP, BOTTOM, START and END; pinning all four
            // sides with 0 (match-constraint) sizes and the H ratio makes the vinyl layout take
            // the root's width, with its height derived from that width.
            connect(vinylLayout.id, 3, rootLayout.id, 3)
            connect(vinylLayout.id, 4, rootLayout.id, 4)
            connect(vinylLayout.id, 6, rootLayout.id, 6)
            connect(vinylLayout.id, 7, rootLayout.id, 7)
            applyTo(rootLayout)
        }
        /**
         * innerLayout 和 vinylLayout 之间的 Constraint
         */
        ConstraintSet().apply {
            clone(vinylLayout)
            constrainWidth(innerLayout.id, 0)
            constrainHeight(innerLayout.id, 0)
            connect(innerLayout.id, 3, vinylLayout.id, 3)
            connect(innerLayout.id, 4, vinylLayout.id, 4)
            connect(innerLayout.id, 6, vinylLayout.id, 6)
            connect(innerLayout.id, 7, vinylLayout.id, 7)
            // Height is derived from width at 315/325, e.g. an inner width of 650 px gives a
            // height of 630 px.
            setDimensionRatio(innerLayout.id, "H,325:315")
            applyTo(vinylLayout)
        }
    }

    /**
     * Views must be attached before applyConstraints, because each ConstraintSet clones the
     * current children of its layout and applyTo acts on the layout's children. Child widgets are
     * bound only after both layouts are constrained.
     */
    private fun addWidgets() {
        // 将外部布局添加至根布局，内部布局添加至外部布局
        rootLayout.addView(vinylLayout)
        vinylLayout.addView(innerLayout)
        // 将根布局添加至容器
        container.addView(rootLayout)
        // 应用约束关系
        applyConstraints()

        bindChildren(PlayerVinylShadowWidget(viewModel, vinylLayout))
        bindChildren(PlayerVinylBaseWidget(viewModel, innerLayout))
        bindChildren(PlayerVinylSwitchWidget(viewModel, innerLayout))
        bindChildren(PlayerVinylSoundsEffectLampViewWidget(viewModel, innerLayout))
        bindChildren(PlayerVinylFilmViewWidget(viewModel, innerLayout))
        bindChildren(PlayerVinylSwingArmWidget(viewModel, innerLayout))
    }

    override fun onBind() {
        addWidgets()

        // A different viewport rebuilds everything from scratch rather than adjusting the existing
        // views; an equal value is ignored.
        viewModel.viewportSize.observe(this) {
            if (viewport != it) {
                viewport = it
                clearWidgets()
                addWidgets()
            }
        }
    }

    /**
     * After the base unbind, unbinds the remaining child widgets and detaches the root layout from
     * the container.
     */
    override fun onUnbind() {
        super.onUnbind()
        clearWidgets()
    }

}
