/*
 * Polls DownloadManager rather than listening to it: a self-reposting runnable reads the current
 * download bean, writes the title and percentage, and queues itself again 500 ms later. onResume
 * starts the loop and onPause removes it, so polling runs only while the screen is in the
 * foreground.
 */
package com.tencent.qqmusicwatch.ui

import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.tencent.qqmusicwatch.BaseActivity
import com.tencent.qqmusicwatch.R
import com.tencent.qqmusicwatch.download.DownloadManager

/**
 * Opened by the player screen once a download of the current song has started: shows the song and
 * its progress, refreshed twice a second, and closes when no download is running any more.
 */
class DownloadingActivity : BaseActivity() {
    private lateinit var songText: TextView
    private lateinit var progressBar: ProgressBar

    private val refresh = object : Runnable {
        override fun run() {
            val bean = DownloadManager.getDownloadingBean()
            if (bean == null) {
                finish()
                return
            }
            songText.text = bean.songInfo.getTitle()
            // Multiplying before dividing keeps the whole-number percentage exact: 3,000,000 of
            // 4,000,000 bytes gives 300,000,000 / 4,000,000 = 75. A total of zero or less shows 0
            // rather than dividing by zero.
            progressBar.progress = if (bean.total > 0) (bean.progress * 100 / bean.total).toInt() else 0
            // Posting on songText lets onPause cancel the loop through the same view.
            songText.postDelayed(this, 500L)
        }
    }

    override fun createView(): View {
        songText = TextView(this).apply { gravity = Gravity.CENTER; setTextColor(resources.getColor(R.color.white)) }
        progressBar = ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal).apply { max = 100 }
        return LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
            addView(songText)
            // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the bar spans the full width at its
            // natural height.
            addView(progressBar, LinearLayout.LayoutParams(-1, -2))
        }
    }

    override fun initView() {
        setTitleText(getString(R.string.song_downloading))
    }

    override fun onResume() {
        super.onResume()
        refresh.run()
    }

    override fun onPause() {
        songText.removeCallbacks(refresh)
        super.onPause()
    }
}
