/*
 * Supplies BaseViewWidget's lifecycle from its lifecycle registry and lets subclasses fetch a
 * ViewModel of a reified type from the widget's ViewModelStoreOwner.
 */
package com.tencent.qqmusic.openapisdk.playerui.view

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

abstract class ViewWidget : BaseViewWidget() {
    override val lifecycle: Lifecycle
        get() = getLifecycleRegistry()

    inline fun <reified T : ViewModel> obtainViewModel(): T {
        return ViewModelProvider(getViewModelStoreOwner()).get(T::class.java)
    }
}
