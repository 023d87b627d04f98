/*
 * Hosts the player screen: it inflates its layout and hands the whole view to a root widget that
 * builds every part.
 */
package com.tencent.qqmusicwatch.homepage.player

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.tencent.qqmusicwatch.R
import com.tencent.qqmusicwatch.homepage.BaseFragment

class PlayerFragment : BaseFragment() {
    val pageType: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflated with a null parent, so no container layout params are applied to the layout's
        // root.
        return layoutInflater.inflate(R.layout.j, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The cast requires the layout's root to be a ViewGroup.
        addWidgets(
            PlayerRootViewWidget(view as ViewGroup)
        )
    }
}
