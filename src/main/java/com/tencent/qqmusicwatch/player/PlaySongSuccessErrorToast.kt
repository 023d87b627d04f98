/*
 * A no-argument callback that shows the short play-error retry toast with the application context
 * and does not log.
 */
package com.tencent.qqmusicwatch.player

import android.widget.Toast
import com.tencent.qqmusicwatch.MusicApplication
import com.tencent.qqmusicwatch.R

object PlaySongSuccessErrorToast : () -> Unit {
    override fun invoke() {
        Toast.makeText(MusicApplication.get(), R.string.play_error_retry, Toast.LENGTH_SHORT).show()
    }
}
