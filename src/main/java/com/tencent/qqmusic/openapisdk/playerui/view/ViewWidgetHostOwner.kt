/*
 * Hosts ViewWidgets under a lifecycle supplied through bindLifecycle. Resume and pause events make
 * a single inner widget visible or invisible, and destroy unbinds it and stops observing. Widgets
 * passed to addWidgets are bound under that inner widget. The inner widget is created lazily by
 * the first addWidgets or resume and sets this host as its owner when bound. The host's
 * ViewModelStoreOwner and Context come from the bound owner.
 */
package com.tencent.qqmusic.openapisdk.playerui.view

import android.app.Activity
import android.content.Context
import android.util.Log
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelStoreOwner
import com.tencent.qqmusic.openapisdk.playerui.PlayerEffectLog

/**
 * 独立的生命周期控制组件
 *
 * 需要通过 bindLifecycle 方法绑定业务方提供的 LifecycleOwner 对象
 *
 * 该类提供 addWidgets 和 removeWidgets 方法，用户可以通过这两个方法手动添加和删除 ViewWidget
 *
 * */
open class ViewWidgetHostOwner : IViewWidgetHostOwner, LifecycleEventObserver {

    companion object {
        private const val TAG = "ViewWidgetHostOwner"
    }

    /**
     * Created on the first addWidgets or resume call; every widget added here is bound under it.
     */
    private lateinit var innerViewWidget: InnerViewWidget

    /**
     * Set only after resume() returns and cleared after pause(), so isActive() is still false
     * while resume() runs.
     */
    private var resumed = false

    private var lifecycle: Lifecycle? = null

    private var lifecycleOwner: LifecycleOwner? = null

    /**
     * Stays uninitialised unless the bound owner is a ViewModelStoreOwner; reading it through
     * getViewModelStoreOwner before then throws.
     */
    private lateinit var viewModelOwner: ViewModelStoreOwner

    private var context: Context? = null

    override fun addWidgets(vararg viewWidgets: BaseViewWidget) {
        ensureInnerWidget()
        innerViewWidget.bindWidgets(*viewWidgets)
    }

    override fun bindLifecycle(provider: LifecycleOwner) {
        this.lifecycleOwner = provider
        lifecycle = provider.lifecycle
        lifecycle?.addObserver(this)
        if (provider is ViewModelStoreOwner) {
            viewModelOwner = provider as ViewModelStoreOwner
        }
        initContext()
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_RESUME -> {
                // Because resumed is still false here, a widget created inside resume() is not
                // made visible by ensureInnerWidget; resume() itself makes it visible once.
                resume()
                resumed = true
            }
            Lifecycle.Event.ON_PAUSE -> {
                pause()
                resumed = false
            }
            Lifecycle.Event.ON_DESTROY -> {
                release()
            }
            else -> {

            }
        }
    }

    override fun isActive(): Boolean {
        return resumed
    }

    override fun getViewModelStoreOwner(): ViewModelStoreOwner {
        return viewModelOwner
    }

    /**
     * 尝试获取Context
     * */
    private fun initContext() {
        val owner = lifecycleOwner
        // An Activity is used as its own Context; a Fragment yields its context, which is null
        // when not attached; any other owner gives null.
        context = when (owner) {
            is Activity -> {
                owner
            }
            is Fragment -> {
                Log.i(TAG, "initContext Fragment ${owner.context}")
                owner.context
            }
            else -> {
                null
            }
        }
    }

    /**
     * 创建内部ViewWidget负责隐藏和显示
     * */
    private fun ensureInnerWidget() {
        if (!::innerViewWidget.isInitialized) {
            // 创建内部组件，该组件由类ViewWidgetHostOwner控制生命周期
            val inner = object : InnerViewWidget() {
                override fun onBind() {
                    setViewWidgetOwner(this@ViewWidgetHostOwner)
                }
            }
            inner.bind()
            // Widgets added while the host is already resumed start visible instead of waiting for
            // the next resume.
            if (isActive()) {
                inner.makeVisible()
            }
            innerViewWidget = inner
        }
    }

    override fun release() {
        if (::innerViewWidget.isInitialized) {
            innerViewWidget.unbind()
        }
        // Stops observing, so further lifecycle events no longer reach this host.
        lifecycle?.removeObserver(this)
    }

    override fun removeWidgets(vararg viewWidgets: BaseViewWidget) {
        // Requires a prior addWidgets or resume; otherwise the lateinit field is unset and this
        // throws.
        innerViewWidget.unbindWidgets(*viewWidgets)
    }

    override fun resume() {
        ensureInnerWidget()
        innerViewWidget.makeVisible()
        // Logs the host's hash as an unsigned hex number to tell instances apart.
        PlayerEffectLog.info(getHostName(), "onResume(0x${hashCode().toUInt().toString(16)})")
    }

    override fun pause() {
        if (::innerViewWidget.isInitialized) {
            innerViewWidget.makeInvisible()
        }
        PlayerEffectLog.info(getHostName(), "onPause")
    }


    override fun getContext4(): Context? {
        return context
    }

    fun getHostName(): String {
        return this::class.java.simpleName
    }
}
