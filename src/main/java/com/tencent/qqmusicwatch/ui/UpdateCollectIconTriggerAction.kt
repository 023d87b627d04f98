/*
 * Swaps the activity's collect icon between the themed collected and uncollected images according
 * to isCollect, and is run through ThreadUtils.runOnMainThread by CollectSongTriggerCallback.
 */
package com.tencent.qqmusicwatch.ui

import com.tencent.qqmusicwatch.theme.AppTheme

class UpdateCollectIconTriggerAction(
        private val playMainActivity: PlayMainActivity,
        private val isCollect: Boolean) : () -> Unit {

    override fun invoke() {
        playMainActivity.getCollectIcon().setImageResource(
                if (isCollect) AppTheme.colletedIcon else AppTheme.uncolletedIcon)
    }
}
