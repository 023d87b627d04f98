/*
 * Image view that clips its drawing to the largest circle centred in its bounds, so content
 * outside that circle is not drawn.
 */
package com.tencent.qqmusic.openapisdk.playerui.view.vinyl.film

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import kotlin.math.min

class CircleImageView @JvmOverloads constructor(ctx: Context, attrs: AttributeSet? = null, def: Int = 0) : AppCompatImageView(ctx, attrs, def) {

    private val paint = Paint().apply { isAntiAlias = true }
    private val path = Path()

    override fun onDraw(canvas: Canvas) {
        val w = width
        val h = height
        // The radius comes from the shorter side, e.g. a 300×200 view gets a radius of 100 centred
        // at (150, 100).
        val r = min(w, h) / 2f
        path.reset()
        path.addCircle(w / 2f, h / 2f, r, Path.Direction.CCW)
        canvas.clipPath(path)
        super.onDraw(canvas)
    }
}
