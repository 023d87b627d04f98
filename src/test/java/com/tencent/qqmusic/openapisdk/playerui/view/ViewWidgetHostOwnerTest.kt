/*
 * Checks two ViewWidgetHostOwner behaviours: binding a lifecycle owner that carries no Context,
 * and resume making added widgets visible.
 */
package com.tencent.qqmusic.openapisdk.playerui.view

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ViewWidgetHostOwnerTest {

    @Test
    fun bindingAPlainLifecycleOwnerLeavesTheContextNull() {
        val provider = object : LifecycleOwner {
            // A LifecycleRegistry on the object itself makes the smallest valid LifecycleOwner,
            // and it gives the host no Context to find.
            override val lifecycle = LifecycleRegistry(this)
        }
        val host = ViewWidgetHostOwner()
        host.bindLifecycle(provider)
        assertNull(host.getContext4())
    }

    @Test
    fun resumeShowsTheAddedWidgets() {
        val widget = object : ViewWidget() { override fun onBind() {} }
        val host = ViewWidgetHostOwner()
        host.addWidgets(widget)
        host.resume()
        assertTrue(widget.isVisibleState())
    }
}
