/*
 * Fits video content into this TextureView by applying a transform matrix built by a ScaleManager
 * from the video size, the view size, a pivot and scalableType. Callers pass the video size
 * through scaleVideoSize, which stores it with the pivot before applying the transform. Each later
 * onMeasure reapplies the transform with the measured size once a video size is stored. The
 * manager is created on the first transform and reused afterwards. Background drawables are only
 * logged, never set.
 */
package com.tencent.qqmusic.openapisdk.playerui.view.background

import android.content.Context
import android.graphics.PointF
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.TextureView
import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.openapisdk.business_common.Global

public class ScalableTextureView @JvmOverloads public constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : TextureView(context, attrs, defStyleAttr) {

    /**
     * Gates the verbose layout logs on whether Global has been initialised.
     */
    val isLogEnabled: Boolean
        get() = Global.inited

    /**
     * 缩放类型
     */
    public var scalableType: ScalableType = ScalableType.NONE

    /**
     * 视频组件的宽
     */
    private var videoWidth: Int = 0
    /**
     * 视频组件的高
     */
    private var videoHeight: Int = 0

    /**
     * 变换管理器
     */
    private var scaleManager: ScaleManager? = null

    /**
     * Pivot handed to ScaleManager; a null argument to scaleVideoSize keeps the previous value.
     */
    private var pivotX = 0
    private var pivotY = 0

    public companion object {
        const val TAG = "ScalableTextureView"
    }

    /**
     * A non-positive video size returns before anything is stored, so onMeasure keeps using the
     * older size. The stored pivot defaults to 0 unless null is passed.
     */
    fun scaleVideoSize(videoWidth: Int, videoHeight: Int, viewWidth: Int,
            viewHeight: Int, pivotX: Int? = 0, pivotY: Int? = 0) {
        if (videoWidth <= 0 || videoHeight <= 0) {
            MLog.I(TAG, "videoWh is 0," +
                    "$videoWidth,$videoHeight)," +
                    isAttachedToWindow)
            return
        }
        this.videoWidth = videoWidth
        this.videoHeight = videoHeight
        if (pivotX != null) {
            this.pivotX = pivotX
        }
        if (pivotY != null) {
            this.pivotY = pivotY
        }
        // The laid-out size wins over the given view size when known
        val textureWidth = if (width > 0) width else viewWidth
        val textureHeight = if (height > 0) height else viewHeight
        // Video size and pivot are already stored here, so if no texture size is known yet, the
        // next onMeasure applies them.
        if (textureWidth <= 0 || textureHeight <= 0) {
            MLog.I(TAG, "textureWH is 0,$textureWidth,$textureHeight)," + isAttachedToWindow)
            return
        }
        if (isLogEnabled) {
            MLog.r(TAG, "[scaleVideoSize] video=($videoWidth,$videoHeight)" +
                    " ($width,$height)," + isAttachedToWindow)
        }
        updateTextureTransform(textureWidth, textureHeight, videoWidth, videoHeight)
    }

    /**
     * Has no size checks of its own. The first call creates the manager from these sizes; later
     * calls set the new sizes and pivot on the existing one before asking for the matrix of the
     * current scalableType.
     */
    fun updateTextureTransform(textureWidth: Int, textureHeight: Int, videoWidth: Int,
            videoHeight: Int) {
        val matrix = if (scaleManager == null) {
            val textureSize = PointF(textureWidth.toFloat(), textureHeight.toFloat())
            val videoSize = PointF(videoWidth.toFloat(), videoHeight.toFloat())
            scaleManager = ScaleManager(textureSize, videoSize, pivotX, pivotY)
            scaleManager?.getScaleMatrix(scalableType)
        } else {
            scaleManager!!.getVideoSize().set(videoWidth.toFloat(), videoHeight.toFloat())
            scaleManager?.setPivotX(pivotX)
            scaleManager?.setPivotY(pivotY)
            scaleManager!!.getViewSize().set(textureWidth.toFloat(), textureHeight.toFloat())
            scaleManager!!.getScaleMatrix(scalableType)
        }
        MLog.r(TAG, "[setTextureTransform]video($videoWidth,$videoHeight)," +
                "TextureView($textureWidth,$textureHeight)," + isAttachedToWindow)
        setTransform(matrix)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        if (isLogEnabled) {
            MLog.r(TAG, "[onLayout] video=($videoWidth,$videoHeight)" +
                    " ($width,$height)," + isAttachedToWindow)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        if (isLogEnabled) {
            MLog.r(TAG, "[onMeasure] video=($videoWidth,$videoHeight)" +
                    " ($width,$height),$measuredWidth,$measuredHeight,$isAttachedToWindow")
        }
        // Before scaleVideoSize stores a valid size, measuring leaves the transform untouched.
        if (videoWidth == 0 || videoHeight == 0) {
            return
        }
        updateTextureTransform(measuredWidth, measuredHeight, videoWidth, videoHeight)
    }

    /**
     * Super is not called, so any drawable passed here is dropped.
     */
    public override fun setBackgroundDrawable(drawable: Drawable?) {
        MLog.r(TAG, "[setBackgroundDrawable]")
    }
}
