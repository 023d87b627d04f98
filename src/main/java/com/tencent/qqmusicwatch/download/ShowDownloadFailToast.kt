/*
 * Shows a short song-download-failure toast; being itself a no-argument function, the object can
 * be passed directly as a callback.
 */
package com.tencent.qqmusicwatch.download

import android.widget.Toast
import com.tencent.qqmusicwatch.MusicApplication
import com.tencent.qqmusicwatch.R

internal object ShowDownloadFailToast : () -> Unit {
    override fun invoke() {
        showDownloadFailToast()
    }

    private fun showDownloadFailToast() {
        Toast.makeText(MusicApplication.get(), R.string.song_download_fail, Toast.LENGTH_SHORT).show()
    }
}
