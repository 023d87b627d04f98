/*
 * Base class for a tree of UI widgets driven by explicit calls on the main thread. Each widget
 * owns a LifecycleRegistry: bind moves it to CREATED, makeVisible to RESUMED, makeInvisible back
 * to STARTED and unbind to DESTROYED. LiveData observers registered with the widget as owner
 * therefore get updates only once it has been made visible, and they are removed on unbind.
 * Parents pass their host owner to children in bindChildren, cascade visibility and unbinding down
 * to them, and forward disabled state through dispatchDisabled.
 */
package com.tencent.qqmusic.openapisdk.playerui.view

import android.content.Context
import android.os.Looper
import androidx.annotation.CallSuper
import androidx.annotation.MainThread
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import com.tencent.qqmusic.openapisdk.playerui.PlayerEffectLog

abstract class BaseViewWidget: LifecycleOwner, ViewModelStoreOwner {

    companion object {
        const val TAG = "BaseViewWidget"
    }

    /**
     * Set through setViewWidgetOwner before a child is bound; getContext and viewModelStore throw
     * if it was never set.
     */
    private lateinit var mViewWidgetOwner: IViewWidgetHostOwner

    private val lifecycleRegistry = LifecycleRegistry(this)

    private var isBound = false
    /**
     * A HashSet, so children are visited in no fixed order and a widget appears at most once.
     */
    private val children = hashSetOf<BaseViewWidget>()

    var alpha = 1.0f
    private var isVisible = false
    private var isDisabled = false

    @CallSuper
    abstract fun onBind()

    open fun onVisible() {

    }

    open fun onInvisible() {

    }

    @CallSuper
    open fun onUnbind() {

    }

    @MainThread
    fun bind() {
        checkMainThread("bind")
        PlayerEffectLog.info(TAG, "$this bind")
        // Repeated calls are no-ops, so ON_CREATE and onBind run once per bind and unbind cycle.
        if (isBound) return

        isBound = true

        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE)
        onBind()
    }

    @MainThread
    fun unbind() {
        checkMainThread("unbind")
        if (isBound.not()) {
            //already unbind
            return
        }

        // Hiding first keeps ON_PAUSE before ON_DESTROY and runs onInvisible before onUnbind.
        if (isVisible) {
            makeInvisible()
        }

        for (child in children) {
            child.unbind()
        }
        children.clear()

        isBound = false
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        onUnbind()
    }

    @MainThread
    fun makeVisible() {
        checkMainThread("visible")
        if (isBound.not()) {
            //view not init
            return
        }
        if (isVisible) {
            return
        }
        // Children become visible before this widget; widgets that are not bound ignore the call.
        for (child in children) {
            child.makeVisible()
        }
        isVisible = true
        PlayerEffectLog.info(TAG, "$this visible")
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME)
        onVisible()
    }

    @MainThread
    fun makeInvisible() {
        checkMainThread("invisible")

        if (isBound.not() || isVisible.not()) {
            //view not init
            return
        }

        for (child in children) {
            child.makeInvisible()
        }
        isVisible = false
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE)
        onInvisible()
    }

    private fun checkMainThread(method: String) {
        if (Looper.getMainLooper() != Looper.myLooper()) {
            throw IllegalStateException("Widget [$method] should run in main thread")
        }
    }

    @MainThread
    fun bindChildren(vararg viewWidgets: BaseViewWidget) {
        checkMainThread("bindWidget")

        for (viewWidget in viewWidgets) {
            // A bound widget missing from this set belongs to another parent. A widget already
            // bound here passes: its bind and makeVisible return early, and adding it to the set
            // again changes nothing.
            if (viewWidget.isBound && children.contains(viewWidget).not()) {
                throw Exception("$viewWidget current has another parent")
            }
            viewWidget.setViewWidgetOwner(mViewWidgetOwner)

            viewWidget.bind()

            if (viewWidget.isBound) {
                children.add(viewWidget)

                // A child added under a visible parent is made visible at once so its state
                // matches the parent's.
                if (isVisible) {
                    viewWidget.makeVisible()
                }
            }
        }
    }

    internal fun setViewWidgetOwner(mViewModelStoreOwner: IViewWidgetHostOwner) {
        this.mViewWidgetOwner = mViewModelStoreOwner
    }

    @MainThread
    fun unbindChildren(vararg viewWidgets: BaseViewWidget) {
        checkMainThread("unbindChildren")

        for (viewWidget in viewWidgets) {
            if (viewWidget.isBound && children.contains(viewWidget).not()) {
                throw Exception("$viewWidget current has another parent")
            }
            // Widgets that are not bound are skipped silently, so unbinding twice does nothing.
            if (viewWidget.isBound) {
                viewWidget.unbind()
                children.remove(viewWidget)
            }
        }
    }

    fun getContext(): Context? {
        return mViewWidgetOwner.getContext4()
    }

    override val viewModelStore: ViewModelStore
        get() = getViewModelStoreOwner().viewModelStore

    fun getViewModelStoreOwner(): ViewModelStoreOwner {
        return mViewWidgetOwner.getViewModelStoreOwner()
    }

    fun getLifecycleRegistry(): LifecycleRegistry {
        return lifecycleRegistry
    }

    @MainThread
    fun setDisabled(isDisabled: Boolean) {
        // Only a change is dispatched; setting the same value twice does nothing.
        if (this.isDisabled == isDisabled) {
            return
        }
        this.isDisabled = isDisabled
        dispatchDisabled(isDisabled)
    }

    /**
     * Recurses through the tree; an override that does not call super stops the flag from reaching
     * this widget's children.
     */
    open fun dispatchDisabled(isDisabled: Boolean) {
        for (child in getChildren()) {
            child.dispatchDisabled(isDisabled)
        }
    }

    @MainThread
    fun getChildren(): List<BaseViewWidget> {
        checkMainThread("getChildren")
        // Returns a copy, so callers can bind or unbind children while iterating without touching
        // the live set.
        return children.toList()
    }

    fun isVisibleState(): Boolean {
        return isVisible
    }

}
