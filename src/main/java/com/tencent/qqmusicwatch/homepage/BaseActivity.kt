/*
 * Base for Hilt-injected activities. On creation it binds the delegated widget host to this
 * activity's lifecycle. It then pads the decor view by 6 dp on every side unless a subclass
 * returns false from usePadding(), and applies the custom density. Back presses run the default
 * handling, then the overridable finishOnBack().
 */
package com.tencent.qqmusicwatch.homepage

import android.os.Bundle
import com.tencent.qqmusic.openapisdk.playerui.view.IViewWidgetHostOwner
import com.tencent.qqmusic.openapisdk.playerui.view.ViewWidgetHostOwner
import com.tencent.qqmusicwatch.utils.ResourcesWrapper
import com.tencent.qqmusicwatch.utils.dpToPx
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
open class BaseActivity : Hilt_BaseActivity(), IViewWidgetHostOwner by ViewWidgetHostOwner() {
    private val padding: Int = dpToPx(6)

    fun getPadding(): Int {
        return padding
    }

    open fun usePadding(): Boolean {
        return true
    }

    open fun finishOnBack() {
        finish()
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        bindLifecycle(this)
        // Subclasses override usePadding() to opt out of the decor-view padding.
        if (usePadding()) {
            window.decorView.setPadding(padding, padding, padding, padding)
        }
        ResourcesWrapper.setCustomDensity(application, this)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Runs after the default back handling, so subclasses can override this hook to change
        // what happens on back.
        finishOnBack()
    }
}
