/*
 * Exposes child binding as bindWidgets and unbindWidgets, forwarding unchanged to bindChildren and
 * unbindChildren.
 */
package com.tencent.qqmusic.openapisdk.playerui.view

abstract class InnerViewWidget: ViewWidget() {

    fun bindWidgets(vararg viewWidgets: BaseViewWidget) {
        super.bindChildren(*viewWidgets)
    }

    fun unbindWidgets(vararg viewWidgets: BaseViewWidget) {
        super.unbindChildren(*viewWidgets)
    }
}
