/*
 * Base for activities that share one themed layout. onCreate loads AppTheme.layoutId and binds the
 * title bar and content frame. It then puts the subclass's createView result and a full-size
 * LoadingView into the frame, and calls initData and initView in that order. The companion keeps
 * the most recently resumed activity, so getContext returns it, or the application object when
 * none has resumed yet.
 */
package com.tencent.qqmusicwatch

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.tencent.qqmusicwatch.theme.AppTheme
import com.tencent.qqmusicwatch.view.LoadingView
import kotlin.jvm.JvmField
import kotlin.jvm.JvmStatic

abstract class BaseActivity : Activity() {
    protected lateinit var titleActivity: TextView

    protected lateinit var flContent: FrameLayout
    protected lateinit var rlTitle: RelativeLayout

    companion object {
        @SuppressLint("StaticFieldLeak")
        @JvmField
        var currentInstance: BaseActivity? = null
        @JvmStatic
        fun getContext(): Context {
            return currentInstance ?: MusicApplication.get()
        }
    }

    protected lateinit var loadingDialog: LoadingView

    protected fun setTitleText(string: String) {
        titleActivity.text = string
    }

    abstract fun createView(): View?

    open fun initData() {}

    open fun initView() {}

    fun hideTitle() {
        rlTitle.visibility = View.GONE
    }

    private fun showTitle() {
        rlTitle.visibility = View.VISIBLE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(AppTheme.layoutId)

        // These lateinit views are bound before createView, initData and initView run, so
        // subclasses can use them there.
        titleActivity = findViewById(R.id.activity_title)
        // Tapping the title closes the activity, so the title works as a back control.
        titleActivity.setOnClickListener {
            finish()
        }
        flContent = findViewById(R.id.fl_content)
        rlTitle = findViewById(R.id.rl_title)

        // -1 is MATCH_PARENT for width and height; the LoadingView is added after the content, so
        // it is drawn on top of it.
        flContent.addView(createView(), -1, -1)
        loadingDialog = LoadingView(this)
        flContent.addView(loadingDialog, RelativeLayout.LayoutParams(-1, -1))

        initData()
        initView()
    }

    override fun onResume() {
        super.onResume()
        currentInstance = this
    }
}
