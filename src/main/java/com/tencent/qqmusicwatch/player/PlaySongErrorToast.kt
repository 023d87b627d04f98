/*
 * A no-argument callback that shows a short play-error retry toast with BaseActivity's context,
 * then logs a debug line.
 */
package com.tencent.qqmusicwatch.player

import android.widget.Toast
import com.tencent.qqmusicwatch.BaseActivity
import com.tencent.qqmusicwatch.R
import com.tencent.qqmusicwatch.common.Logger

object PlaySongErrorToast : () -> Unit {
    override fun invoke() {
        Toast.makeText(BaseActivity.getContext(), R.string.play_error_retry, Toast.LENGTH_SHORT).show()
        Logger.debug("MusicListManager", "playSong()->onError")
    }
}
