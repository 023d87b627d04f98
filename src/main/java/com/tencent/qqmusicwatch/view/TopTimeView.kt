/*
 * A fixed-height top bar with a clock at the top right, either a title, an icon or a login button,
 * and a left image that starts hidden. Child views are built as fields, then added and constrained
 * once in init, and the show and set methods afterwards only switch visibility. A lazily started
 * coroutine updates the clock every second while the view is attached: onAttachedToWindow starts
 * it or makes a new one, and onDetachedFromWindow cancels it. Tapping the login button reports an
 * event and opens the login screen through ActivityRouter.
 */
package com.tencent.qqmusicwatch.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Typeface
import android.text.format.DateFormat
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusicwatch.ActivityRouter
import com.tencent.qqmusicwatch.R
import com.tencent.qqmusicwatch.report.WatchReport
import com.tencent.qqmusicwatch.utils.dpToPx
import com.tencent.qqmusicwatch.utils.spToPx
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class TopTimeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    /**
     * hashCode in the tag tells apart log lines from several bars alive at the same time.
     */
    private val logTag = "TopTimeView-${hashCode()}"

    /**
     * Used as the bar's own height, the left image's size and the login button's height.
     */
    private val iconSize: Int = dpToPx(26)
    /**
     * Used below as the height of the time, title and icon views.
     */
    private val textMargin: Int = dpToPx(15)

    val leftImageView = AppCompatImageView(context).apply {
        id = View.generateViewId()
        setImageResource(R.drawable.d)
    }

    val timeView = TextView(context).apply {
        id = View.generateViewId()
        // Set at construction so the bar shows a time before the update coroutine first runs.
        text = getCurrentTime()
        textSize = spToPx(4).toFloat()
        setTextColor(Color.WHITE)
    }

    val loginButton = LoginButton(context).apply {
        id = View.generateViewId()
        // Stays hidden until showLoginButton.
        visibility = GONE
        setOnClickListener {
            // The event is reported before navigation on each tap.
            WatchReport("42800884#login#null#click#119").report()
            ActivityRouter.startActivityByKey(
                ActivityRouter.ActivityKey.Login,
                context
            )
        }
    }

    val titleView = TextView(context).apply {
        id = View.generateViewId()
        setTextColor(Color.WHITE)
        textSize = 10f
        typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
    }

    val iconView = AppCompatImageView(context).apply {
        id = View.generateViewId()
    }

    // 每秒刷新一次显示的时间
    private fun timeUpdateJob() = CoroutineScope(Dispatchers.Main).launch(start = CoroutineStart.LAZY) {
        while (isActive) {
            timeView.text = getCurrentTime()
            delay(1000)
        }
    }
    private var timeJob: Job? = null

    init {
        // Height is fixed at iconSize (26 dp) and width fills the parent.
        layoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT,
            iconSize
        )

        addChildViews()
        applyLayoutConstraints()

        // The clock coroutine is created lazily and starts on attachment, on the main thread.
        // timeJob is the handle onDetachedFromWindow cancels and onAttachedToWindow relaunches.
        timeJob = timeUpdateJob()

        // The left image stays hidden until setLeftImage or showLeftImage is called.
        leftImageView.visibility = View.INVISIBLE
    }

    private fun addChildViews() {
        addView(leftImageView)
        addView(timeView)
        addView(titleView)
        addView(iconView)
        addView(loginButton)
    }

    private fun applyLayoutConstraints() {
        val set = ConstraintSet()
        set.clone(this)

        set.constrainWidth(leftImageView.id, iconSize)
        set.constrainHeight(leftImageView.id, iconSize)
        set.connect(leftImageView.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
        set.connect(leftImageView.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
        set.connect(leftImageView.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)

        // The time is pinned top-end and the title and icon bottom-end, each 15 dp tall inside the
        // 26 dp bar.
        set.constrainWidth(timeView.id, ConstraintSet.WRAP_CONTENT)
        set.constrainHeight(timeView.id, textMargin)
        set.connect(timeView.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
        set.connect(timeView.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)

        set.constrainWidth(titleView.id, ConstraintSet.WRAP_CONTENT)
        set.constrainHeight(titleView.id, textMargin)
        set.connect(titleView.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
        set.connect(titleView.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)

        // The icon shares the title's bottom-end spot, and setTitle and showIcon each show only
        // one of them.
        set.constrainWidth(iconView.id, dpToPx(42))
        set.constrainHeight(iconView.id, textMargin)
        set.connect(iconView.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
        set.connect(iconView.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)

        // Width follows the 26 dp height through 47:14, about 87 dp, and the constrained flags
        // keep it within the parent's bounds.
        set.constrainWidth(loginButton.id, LayoutParams.MATCH_CONSTRAINT)
        set.constrainHeight(loginButton.id, iconSize)
        set.setDimensionRatio(loginButton.id, "47:14")
        set.constrainedHeight(loginButton.id, true)
        set.constrainedWidth(loginButton.id, true)
        set.connect(loginButton.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
        set.connect(loginButton.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
        set.connect(loginButton.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)

        set.applyTo(this)
    }

    private fun getCurrentTime(): String {
        // Checks the system 12/24-hour setting on each call, so a change appears at the next tick,
        // e.g. 14:05 is shown as "14:05" or "2:05 PM", where the AM/PM marker depends on the
        // locale.
        val is24Hour = DateFormat.is24HourFormat(context)
        val format = if (is24Hour) "HH:mm" else "h:mm a"
        val sdf = SimpleDateFormat(format, Locale.getDefault())
        return sdf.format(Date())
    }

    fun setLeftClickListener(listener: OnClickListener) {
        leftImageView.setOnClickListener(listener)
    }

    fun setLeftImage(img: Int) {
        // Setting an image also makes the left view visible.
        showLeftImage()
        this.leftImageView.setImageResource(img)
    }

    fun setLeftImage(resource: Bitmap) {
        showLeftImage()
        this.leftImageView.setImageBitmap(resource)
    }

    fun setTitle(text: String) {
        MLog.f(logTag, "[setTitle] text=$text")
        // Title mode keeps the clock and hides the icon and the login button.
        timeView.visibility = VISIBLE
        iconView.visibility = GONE
        titleView.visibility = VISIBLE
        loginButton.visibility = GONE
        titleView.text = text
    }

    fun showIcon() {
        MLog.f(logTag, "[setIconShow]")
        timeView.visibility = VISIBLE
        iconView.visibility = VISIBLE
        titleView.visibility = GONE
        loginButton.visibility = GONE
        // Icon mode keeps the clock and puts the icon in the title's place at the bottom right.
        iconView.setImageResource(R.drawable.a0)
    }

    fun showLoginButton() {
        MLog.f(logTag, "[setLoginButtonShow]")
        // Login mode also hides the clock, so only the button is on the right.
        loginButton.visibility = VISIBLE
        iconView.visibility = GONE
        titleView.visibility = GONE
        timeView.visibility = GONE
    }

    fun showLeftImage() {
        MLog.f(logTag, "[showLeftImage]")
        leftImageView.visibility = VISIBLE
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // On the first attach this reuses the lazy job made in init. After a detach that job is
        // cancelled, so a new one is made, and start() has no effect on a job that is already
        // running.
        timeJob = timeJob?.takeIf { !it.isCancelled } ?: timeUpdateJob()
        timeJob?.start()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Stops the per-second update; onAttachedToWindow restarts it.
        timeJob?.cancel()
    }
}
