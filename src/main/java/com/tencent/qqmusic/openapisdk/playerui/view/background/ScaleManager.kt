package com.tencent.qqmusic.openapisdk.playerui.view.background

import android.graphics.Matrix
import android.graphics.PointF

/**
 * 计算 TextureView 的变换矩阵. TextureView 默认把视频拉伸到整个 view, 矩阵把它还原成
 * 所选缩放方式下的大小, 缩放中心为 (pivotX, pivotY).
 */
class ScaleManager(
    private val viewSize: PointF,
    private val videoSize: PointF,
    private var pivotX: Int,
    private var pivotY: Int
) {
    fun getViewSize(): PointF = viewSize

    fun getVideoSize(): PointF = videoSize

    fun setPivotX(pivotX: Int) {
        this.pivotX = pivotX
    }

    fun setPivotY(pivotY: Int) {
        this.pivotY = pivotY
    }

    fun getScaleMatrix(type: ScalableType): Matrix? {
        if (viewSize.x <= 0f || viewSize.y <= 0f) return null
        return when (type) {
            ScalableType.NONE -> Matrix().apply {
                setScale(videoSize.x / viewSize.x, videoSize.y / viewSize.y, pivotX.toFloat(), pivotY.toFloat())
            }
        }
    }
}
