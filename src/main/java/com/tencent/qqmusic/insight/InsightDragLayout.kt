/*
 * Floating, draggable red debug panel that shows the insight messages held by ConsolePrinter.
 * Construction builds a vertical stack with a bold white text view and a close button that calls
 * SDKInsight.closeDebugPanel. show adds the view to the WindowManager and renders the current
 * messages. Touches are watched before normal dispatch, so a drag moves the window through
 * windowParams. The listener callback rebuilds the text on the view's message queue and drops any
 * update still pending.
 */
package com.tencent.qqmusic.insight

import android.content.Context
import android.graphics.Color
import android.graphics.PixelFormat
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

public class InsightDragLayout @JvmOverloads public constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : RelativeLayout(context, attrs, defStyleAttr),
    OnInsightMessageListener {
    /**
     * These flags stop the panel from taking focus and let touches outside it reach the windows
     * behind. TOP|LEFT gravity makes x and y offsets from the top-left corner, which moveBy relies
     * on.
     */
    public var windowParams: WindowManager.LayoutParams = WindowManager.LayoutParams(
        WindowManager.LayoutParams.WRAP_CONTENT,
        WindowManager.LayoutParams.WRAP_CONTENT,
        WindowManager.LayoutParams.TYPE_APPLICATION_PANEL,
        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL or WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
        PixelFormat.RGBA_8888
    ).apply {
        gravity = Gravity.TOP or Gravity.LEFT
    }

    /**
     * Last posted render, kept so that a newer update can cancel it before it runs.
     */
    private var pendingUpdate: Runnable? = null

    private var screenHeight = 0

    private var screenWidth = 0

    private var lastRawX: Float = 0f

    private var lastRawY: Float = 0f

    private var touchSlop: Int = 0

    private var windowManager: WindowManager? = null

    private var textView: TextView? = null

    init {
        initDragLayout(context)
    }

    public fun removeFromWindow() {
        windowManager?.removeView(this@InsightDragLayout)
    }

    /**
     * 初始化拖动层
     * @param context 上下文
     */
    private fun initDragLayout(context: Context) {
        screenWidth = context.resources.displayMetrics.widthPixels
        screenHeight = context.resources.displayMetrics.heightPixels
        touchSlop = ViewConfiguration.get(context).scaledTouchSlop
        // The as? cast leaves windowManager null if the service is not a WindowManager, and then
        // show, drag and removal do nothing.
        windowManager = context.getSystemService(Context.WINDOW_SERVICE) as? WindowManager
        setBackgroundColor(Color.parseColor("#FF0000"))
        val layout = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
        }
        val textView = TextView(context).apply {
            setTypeface(this.typeface, Typeface.BOLD)
            textSize = 20F
            setTextColor(Color.WHITE)
            setPadding(10, 10, 10, 10)
        }
        layout.addView(
            textView,
            RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        )
        this.textView = textView
        val close = Button(context).apply {
            setText("点击关闭调试面板")
            setOnClickListener {
                SDKInsight.closeDebugPanel()
            }
        }
        layout.addView(
            close,
            RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        )
        addView(
            layout,
            RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        )
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // Handled before super, so dragging works even when a child such as the close button
        // consumes the touch. DOWN records the anchor point that the first MOVE measures from.
        when (ev?.action) {
            MotionEvent.ACTION_DOWN -> {
                lastRawX = ev.rawX
                lastRawY = ev.rawY
            }

            MotionEvent.ACTION_MOVE -> {
                moveBy(ev.rawX, ev.rawY)
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    public fun show() {
        windowParams.x = 0
        // For example, a 2000-pixel-high screen places the top edge at y 800.
        windowParams.y = (screenHeight * 0.4).toInt()
        windowManager?.addView(this@InsightDragLayout, windowParams)
        onInsightMessageUpdate(ConsolePrinter.getMessages())
    }

    /*
        检测到要拖动
     */
    private fun moveBy(rawX: Float, rawY: Float) {
        // Deltas are taken from the previous event, not from the DOWN point, so raw 110 after 100
        // moves x by 10. toInt drops the fraction, and lastRaw then takes the full value.
        val dx = rawX - lastRawX
        val dy = rawY - lastRawY
        windowParams.x = windowParams.x + dx.toInt()
        windowParams.y = windowParams.y + dy.toInt()
        windowManager?.updateViewLayout(this@InsightDragLayout, windowParams)
        lastRawX = rawX
        lastRawY = rawY
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
    }

    override fun onInsightMessageUpdate(message: Map<String, LinkedHashMap<String, String>>) {
        pendingUpdate?.let {
            removeCallbacks(it)
        }
        // The map is read when the runnable runs, not when the update arrives, so the text shows
        // the latest state. Posting also makes the text change on the view's UI thread.
        val update = Runnable {
            var debugText = "调试模式:\n"
            if (message.isEmpty()) {
                debugText += "当前调试信息为空"
            } else {
                for (entry in message.entries) {
                    debugText += entry.key + ":\n"
                    val group = entry.value
                    for (entry1 in group) {
                        debugText += entry1.key + " : " + entry1.value + "\n"
                    }
                }
            }
            textView?.text = debugText
        }
        pendingUpdate = update
        post(update)

    }
}
