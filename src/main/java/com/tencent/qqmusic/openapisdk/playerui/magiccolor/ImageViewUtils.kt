/*
 * Produces bitmaps from drawables and views. getBitmapFromDrawable returns the bitmap a
 * BitmapDrawable holds and follows the top layer of a TransitionDrawable. Any other drawable it
 * renders at its intrinsic size. createMeasuredBitmapForView first gives a view a fixed size
 * through measure and layout, then hands it to createBitmapForView. That method draws the view
 * into a new ARGB_8888 bitmap, scaled when asked.
 */
package com.tencent.qqmusic.openapisdk.playerui.magiccolor

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.TransitionDrawable
import android.view.View
import com.tencent.qqmusic.innovation.common.logging.MLog

object ImageViewUtils {
    private const val TAG = "ImageViewUtils"

    @JvmStatic
    fun getBitmapFromDrawable(drawable: Drawable?): Bitmap? {
        if (drawable == null) return null
        return when (drawable) {
            is BitmapDrawable -> {
                // Returns the bitmap the drawable already holds; no new bitmap is made.
                drawable.bitmap
            }
            is TransitionDrawable -> {
                if (drawable.numberOfLayers > 0) {
                    // The last layer is the one the transition ends on, and recursion resolves
                    // that layer whatever its own drawable type.
                    getBitmapFromDrawable(drawable.getDrawable(drawable.numberOfLayers - 1))
                } else {
                    null
                }
            }
            else -> {
                // Needs a positive intrinsic width and height, since createBitmap throws
                // IllegalArgumentException otherwise, and here that exception reaches the caller.
                val bitmap = Bitmap.createBitmap(
                    drawable.intrinsicWidth,
                    drawable.intrinsicHeight,
                    Bitmap.Config.ARGB_8888)
                val canvas = Canvas(bitmap)
                // Bounds must be set before draw, because a drawable paints only inside its
                // bounds.
                drawable.setBounds(0, 0, canvas.width, canvas.height)
                drawable.draw(canvas)
                bitmap
            }
        }
    }

    fun createBitmapForView(
        view: View?,
        scale: Float?,
        width: Int,
        height: Int
    ): Bitmap? {
        if (view == null) return null
        return try {
            val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            // With scale 0.5 and a 100x100 bitmap, the view is drawn at half size; a null scale or
            // 1.0 leaves the canvas unscaled.
            if (scale != null && scale != 1.0f) {
                canvas.setMatrix(Matrix().apply { postScale(scale, scale) })
            }
            view.draw(canvas)
            bitmap
        } catch (ignore: Throwable) {
            MLog.error(TAG, "[createBitmapForView]", ignore)
            null
        }
    }

    fun createMeasuredBitmapForView(
        view: View?,
        scale: Float?,
        width: Int,
        height: Int,
        outWidth: Int,
        outHeight: Int
    ): Bitmap? {
        if (view == null) return null
        // EXACTLY specs force the given size, so the view has a measured size and bounds to draw
        // with.
        view.measure(
            View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY)
        )
        view.layout(0, 0, width, height)
        // Layout size and output size are separate: with width 200, scale 0.5 and outWidth 100,
        // the whole view fits the output.
        return createBitmapForView(view = view, scale = scale, width = outWidth, height = outHeight)
    }
}
