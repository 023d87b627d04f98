/*
 * Turns taps on the player's volume button into opening VolumeActivity, dropping fast repeat taps
 * and reporting each accepted tap. The listener is attached in onBind, and the button is resolved
 * lazily from rootView on first access.
 */
package com.tencent.qqmusicwatch.homepage.player

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.tencent.qqmusicwatch.R
import com.tencent.qqmusic.openapisdk.playerui.PlayerEffectLog
import com.tencent.qqmusic.openapisdk.playerui.view.ViewWidget
import com.tencent.qqmusic.openapisdk.playerui.viewmode.PlayerViewModel
import com.tencent.qqmusicwatch.homepage.VolumeActivity
import com.tencent.qqmusicwatch.report.WatchReport
import com.tencent.qqmusicwatch.utils.AntiShakeUtils

internal class PlayerVolumeViewWidget(
    private val viewModel: PlayerViewModel,
    private val rootView: ViewGroup,
) : ViewWidget() {

    private val volumeButton by lazy { rootView.findViewById<ImageView>(R.id.t) }

    override fun onBind() {
        PlayerEffectLog.debug("", "PlayerMenuViewWidget onBind2")
        volumeButton.setOnClickListener(this::onVolumeClick)
    }

    private fun onVolumeClick(view: View) {
        // 防手抖
        if (AntiShakeUtils.isFastClick(volumeButton)) {
            // A tap judged too fast returns before any launch or report.
            return
        }
        // When getContext() yields null nothing is started, but the click below is still reported.
        getContext()?.let { context ->
            context.startActivity(Intent(context, VolumeActivity::class.java))
        }
        // Runs for every tap that passed the fast-click check, after the launch attempt.
        WatchReport("42800885#volume#null#click#119").report()
    }

}
