/*
 * Base for Hilt-injected fragments. It binds the delegated widget host to the fragment lifecycle
 * in onCreate. Once the view exists, it pads that view on each side using four open getters, which
 * all default to getPadding() (8 dp). A subclass can override one side, or override getPadding()
 * to change all four.
 */
package com.tencent.qqmusicwatch.homepage

import android.os.Bundle
import android.view.View
import com.tencent.qqmusic.openapisdk.playerui.view.IViewWidgetHostOwner
import com.tencent.qqmusic.openapisdk.playerui.view.ViewWidgetHostOwner
import com.tencent.qqmusicwatch.utils.dpToPx
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
open class BaseFragment : Hilt_BaseFragment(), IViewWidgetHostOwner by ViewWidgetHostOwner() {
    private val padding: Int = dpToPx(8)

    open fun getLeftPadding(): Int {
        return getPadding()
    }

    open fun getTopPadding(): Int {
        return getPadding()
    }

    open fun getRightPadding(): Int {
        return getPadding()
    }

    open fun getBottomPadding(): Int {
        return getPadding()
    }

    open fun getPadding(): Int {
        return padding
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        bindLifecycle(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The getters are read each time a view is created, so overrides take effect when the view
        // is recreated.
        view.setPadding(getLeftPadding(), getTopPadding(), getRightPadding(), getBottomPadding())
    }
}
