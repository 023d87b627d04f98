/*
 * Draws a pill-shaped track with a filled part proportional to progress / max, and lets the user
 * set progress by touching or dragging along it. Touch events update progress live, and each
 * change redraws the bar. The callback from setProgressCallback runs only when the gesture ends or
 * is cancelled, and it receives the final value.
 */
package com.tencent.qqmusicwatch.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.tencent.qqmusic.innovation.common.logging.MLog

/**
 * customSeekBar
 * Rounded progress bar whose progress can be dragged by touch
 */
class CustomSeekBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
): View(context, attrs, defStyleAttr) {

    private val tag = "CustomSeekBar"

    var progress = 0
        set(value) {
            // Equal values return early, so a drag that stays within one step does not trigger a
            // redraw.
            if (field == value) {
                return
            }
            field = value
            invalidate()
        }

    var max: Int = 100

    private var progressCallback : ((Int) -> Unit)? = null

    fun setProgressCallback(callback: (Int) -> Unit) {
        progressCallback = callback
    }

    private var trackPath = Path()
    private var trackPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#4DFFFFFF")
    }

    private var progressPath = Path()
    private var progressPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#0EC712")
    }

    private var dragging = false

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        trackPath.reset()
        // A corner radius of half the height makes the track a pill. The same path then serves as
        // the clip for the progress fill.
        trackPath.addRoundRect(0f, 0f, width.toFloat(), height.toFloat(), height / 2f, height / 2f, Path.Direction.CW)
        canvas.drawPath(trackPath, trackPaint)

        val restoreCount = canvas.save()
        // Clipping to the track gives the square progress rectangle the track's rounded ends. The
        // restore in finally stops the clip from carrying over to later drawing.
        canvas.clipPath(trackPath)
        try {
            progressPath.reset()
            // For example, progress 30 with max 100 on a canvas 200 px wide gives a fill 60 px
            // wide.
            val progressWidth = (progress.toFloat() / max) * canvas.width
            progressPath.addRect(0f, 0f, progressWidth, canvas.height.toFloat(), Path.Direction.CW)
            canvas.drawPath(progressPath, progressPaint)
        } finally {
            canvas.restoreToCount(restoreCount)
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        try {
            when (event?.action) {
                MotionEvent.ACTION_DOWN -> {
                    // Stops a scrolling parent from taking over the gesture while the user drags
                    // along the bar.
                    parent.requestDisallowInterceptTouchEvent(true)
                    dragging = true
                    // Maps touch x onto 0..max. With width 200 and max 100, x = 150 gives 75, and
                    // x = -10 is coerced to 0.
                    val progress = ((event.x / width) * max).toInt().coerceIn(0, max)
                    this.progress = progress
                }
                MotionEvent.ACTION_MOVE -> {
                    if (dragging) {
                        val progress = ((event.x / width) * max).toInt().coerceIn(0, max)
                        this.progress = progress
                    }
                }
                MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> {
                    parent.requestDisallowInterceptTouchEvent(false)
                    dragging = false
                    // Runs once per gesture with the latest progress, and also runs on cancel.
                    progressCallback?.invoke(progress)
                }
            }
        } catch (e: Exception) {
            MLog.k(tag, "onTouchEvent: ", e)
        }
        invalidate()
        // Returning true consumes the down event, so the gesture's MOVE and UP events keep
        // arriving here.
        return true
    }
}
