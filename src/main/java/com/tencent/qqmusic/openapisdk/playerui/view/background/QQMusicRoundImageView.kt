/*
 * Draws an image clipped to rounded corners or to a circle by painting the drawable through a
 * bitmap shader. On each draw with a positive corner radius, the drawable becomes a bitmap that is
 * scaled to cover the view and centered. That shader then paints either a rounded-rect path or a
 * circle. onMeasure makes the circle type a square of the shorter side and the square type width
 * by width, and sets the radius that onDraw checks. A zero radius, the square type or a missing
 * drawable fall back to normal image drawing.
 */
package com.tencent.qqmusic.openapisdk.playerui.view.background

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import com.tencent.qqmusic.innovation.common.logging.MLog

open class QQMusicRoundImageView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : androidx.appcompat.widget.AppCompatImageView(context, attrs, defStyle) {

    // 下面是关于圆角的变量
    private var roundTopLeft = true
    /**
     * These flags, with roundTopLeft above, are read by drawRoundRectPath. A false flag leaves
     * that corner square.
     */
    private var roundTopRight = true
    private var roundBottomRight = true
    private var roundBottomLeft = true
    private val paint: Paint = Paint().apply {
        isAntiAlias = true
    }
    /**
     * A value of zero or less makes onDraw skip all rounding. drawRoundRectPath may shrink it to
     * half the shorter side.
     */
    private var cornerRadius = 0f // 默认不使用圆角


    // define differente round type -- circle, square
    // the default is to round all four corner of square.
    private var roundType = ROUND_TYPE_CORNER

    /**
     * Picks ARGB_8888 over RGB_565 for drawables rendered into a new bitmap; RGB_565 has no alpha
     * channel.
     */
    private var useArgb8888 = false

    fun setDrawableShader(drawable: Drawable) {
        // without a bitmap the paint keeps its previous shader
        val bitmap = drawableToBitmap(drawable) ?: return
        val bitmapShader =
            BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        val matrix = Matrix()
        matrix.setTranslate(0f, 0f)
        // The scale stays 1 with no offset when the bitmap already matches the view size.
        var scale = 1f
        when (roundType) {
            ROUND_TYPE_CORNER, ROUND_TYPE_SQUARE -> if (bitmap.width != width
                || bitmap.height != height
            ) {
                // Cover scaling: the larger ratio fills both sides, and the overflow is split
                // evenly. For example, a 100x100 bitmap in a 200x100 view gets scale 2, making it
                // 200x200, and an offset of (0, -50).
                scale = Math.max(
                    width * 1.0f / bitmap.width,
                    height * 1.0f / bitmap.height
                )
                matrix.setTranslate(
                    -((bitmap.width * scale - width) / 2f), -((bitmap.height
                            * scale - height) / 2f)
                )
            }
            ROUND_TYPE_CIRCLE -> if (bitmap.width != width
                || bitmap.height != height
            ) {
                val realLength = Math.min(bitmap.width, bitmap.height)
                // The bitmap's shorter side is scaled to the view width. Both offsets use width
                // because onMeasure makes a circle view square. For example, a 200x400 bitmap at
                // width 100 gets scale 0.5 and an offset of (0, -50).
                scale = width * 1.0f / realLength
                matrix.setTranslate(
                    -((bitmap.width * scale - width) / 2f), -((bitmap.height
                            * scale - width) / 2f)
                )
            }
        }
        // Calling preScale after setTranslate means the bitmap is scaled first and then
        // translated.
        matrix.preScale(scale, scale)
        bitmapShader.setLocalMatrix(matrix)
        paint.shader = bitmapShader
    }


    fun drawableToBitmap(drawable: Drawable): Bitmap? {
        // A BitmapDrawable's own bitmap is used at its own size, and setDrawableShader scales it.
        if (drawable is BitmapDrawable) {
            return drawable.bitmap
        }
        val w = width
        val h = height
        var bitmap: Bitmap? = null
        try {
            // Other drawables are rendered at the view's current size. A zero size makes
            // createBitmap throw, and the catch turns that into null.
            bitmap = Bitmap.createBitmap(
                w, h,
                if (useArgb8888) Bitmap.Config.ARGB_8888 else Bitmap.Config.RGB_565
            )
            val canvas = Canvas(bitmap)
            drawable.setBounds(0, 0, w, h)
            drawable.draw(canvas)
        } catch (e: Exception) {
            bitmap = null
        }
        return bitmap
    }

    override fun onDraw(canvas: Canvas) {
        // 如果cornerRadius=0，不需要绘制圆角
        if (cornerRadius <= 0) {
            super.onDraw(canvas)
            return
        }

        MLog.r("AppStyleItemHolder", "$this onDraw ${drawable}")
        val drawable = drawable

        if (drawable != null) {
            // The shader is rebuilt on every draw from the current drawable and view size.
            setDrawableShader(drawable)
            when (roundType) {
                ROUND_TYPE_CORNER -> drawRoundRectPath(canvas)
                ROUND_TYPE_CIRCLE -> {
                    // The center and the radius both use half the shorter side, so the circle sits
                    // in the top-left square.
                    val realRadius = Math.min(width / 2f, height / 2f)
                    canvas.drawCircle(realRadius, realRadius, realRadius, paint)
                }
                else -> super.onDraw(canvas)
            }
        } else {
            super.onDraw(canvas)
        }


    }

    fun drawRoundRectPath(canvas: Canvas?) {
        // A positive radius is clamped to half the shorter side and stored. For example, a 200x100
        // view with cornerRadius 80 draws with 50 and keeps 50. When width or height is 0,
        // cornerRadius is left as it is.
        var radius = Math.min(width, height) / 2f
        if (cornerRadius > radius && radius > 0) {
            cornerRadius = radius
        } else {
            radius = cornerRadius
        }
        val left = 0f
        val top = 0f
        val right = width + left
        val bottom = height + top
        val path = Path()
        val rect = RectF()
        // The path runs clockwise from the top-left. Each rounded corner is a quarter arc inside a
        // box 2*radius wide, starting at 180, 270, 0 and 90 degrees. The rect[...] = v form sets
        // left, top, right and bottom.
        if (roundTopLeft) {
            path.moveTo(left, top + radius)
            rect[left, top, left + 2 * radius] = top + 2 * radius
            path.arcTo(rect, 180f, 90f)
        } else {
            path.moveTo(left, top)
        }
        if (roundTopRight) {
            path.lineTo(right - radius, top)
            rect[right - 2 * radius, top, right] = top + radius * 2
            path.arcTo(rect, 270f, 90f)
        } else {
            path.lineTo(right, top)
        }
        if (roundBottomRight) {
            path.lineTo(right, bottom - radius)
            rect[right - radius * 2, bottom - radius * 2, right] = bottom
            path.arcTo(rect, 0f, 90f)
        } else {
            path.lineTo(right, bottom)
        }
        if (roundBottomLeft) {
            path.lineTo(left + radius, bottom)
            rect[left, bottom - radius * 2, left + radius * 2] = bottom
            path.arcTo(rect, 90f, 90f)
        } else {
            path.lineTo(left, bottom)
        }
        path.close()
        canvas?.drawPath(path, paint)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        when (roundType) {
            ROUND_TYPE_CIRCLE -> {
                // must have the same width and height
                val diameter = Math.min(measuredWidth, measuredHeight)
                // The circle type always gets a positive radius here, so onDraw takes the shader
                // path.
                cornerRadius = diameter / 2f
                setMeasuredDimension(diameter, diameter)
            }
            ROUND_TYPE_SQUARE ->                 // must have the same width and height
                this.setMeasuredDimension(measuredWidth, measuredWidth).also {
                    cornerRadius = 0f
                }
        }
    }

    fun setCornerRadius(radius: Float) {
        cornerRadius = radius
        // Setting a radius also switches the view back to corner type.
        roundType = ROUND_TYPE_CORNER
        invalidate()
    }

    fun setRoundType(type: Int) {
        roundType = type
        invalidate()
    }

    companion object {
        /**
         * round corner
         */
        const val ROUND_TYPE_CORNER = 0

        /**
         * round circle
         */
        const val ROUND_TYPE_CIRCLE = 1

        /**
         * round rect
         */
        const val ROUND_TYPE_SQUARE = 2
    }

}
