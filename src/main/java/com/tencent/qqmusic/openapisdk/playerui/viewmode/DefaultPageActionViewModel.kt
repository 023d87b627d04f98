/*
 * Handles every page action by doing nothing, ignoring the view, bundle and data passed in.
 */
package com.tencent.qqmusic.openapisdk.playerui.viewmode

import android.os.Bundle
import android.view.View

/**
 * description 默认页面处理事件
 *
 */
class DefaultPageActionViewModel : IPageActionViewModel {
    override fun handleAction(view: View?, bundle: Bundle, data: Any?) {
        // do nothing
    }

}
