/*
 * Subclasses ViewWidget with an empty onBind and does not keep its viewGroup argument.
 */
package com.tencent.qqmusicwatch.setting

import android.view.ViewGroup
import com.tencent.qqmusic.openapisdk.playerui.view.ViewWidget

class SettingRootWidget(viewGroup: ViewGroup) :
    ViewWidget() {

    override fun onBind() {

    }

}
