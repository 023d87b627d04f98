/*
 * Sets the activity's collect icon to the themed collected or uncollected image, chosen by
 * isCollect, and is run through ThreadUtils.runOnMainThread by CollectSongActionCallback.
 */
package com.tencent.qqmusicwatch.ui

import com.tencent.qqmusicwatch.theme.AppTheme

class UpdateCollectIconAction(
        private val playMainActivity: PlayMainActivity,
        private val isCollect: Boolean) : () -> Unit {

    override fun invoke() {
        playMainActivity.getCollectIcon().setImageResource(
                if (isCollect) AppTheme.colletedIcon else AppTheme.uncolletedIcon)
    }
}
