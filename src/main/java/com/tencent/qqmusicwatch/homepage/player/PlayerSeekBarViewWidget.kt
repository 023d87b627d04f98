/*
 * Keeps a playback seek bar in step with the player's play-time LiveData, and turns a finished
 * drag into a seek unless the song is a trial-only clip the listener may not move within. onBind
 * wires up the bar and the observer. updatePlayTime copies the current and total time into
 * progress and max, so progress uses the same units as play time. The tracking flag is set while a
 * finger is down and stops those updates from fighting the drag. When the drag ends,
 * onStopTrackingTouch either shows a toast or calls seekToPlay.
 */
package com.tencent.qqmusicwatch.homepage.player

import com.tencent.qqmusicwatch.utils.shouldPay
import android.annotation.SuppressLint
import android.os.Build
import android.view.View
import android.widget.SeekBar
import android.widget.Toast
import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.openapisdk.core.OpenApiSDK
import com.tencent.qqmusic.openapisdk.core.login.LoginApi
import com.tencent.qqmusic.openapisdk.core.player.PlayerApi
import com.tencent.qqmusic.openapisdk.playerui.view.ViewWidget
import com.tencent.qqmusic.openapisdk.playerui.viewmode.PlayerViewModel
import com.tencent.qqmusic.qplayer.core.player.MusicPlayerHelper
import com.tencent.qqmusicwatch.R
import kotlin.math.abs

class PlayerSeekBarViewWidget(private val viewModel: PlayerViewModel, private val rootView: View) :
    ViewWidget() {

    companion object {
        private const val TAG = "PlayerSeekBarViewWidget"
        private const val progressScale = 300
    }

    private val playAPI: PlayerApi by lazy { OpenApiSDK.getPlayerApi() }
    private val loginAPI: LoginApi by lazy { OpenApiSDK.getLoginApi() }
    private lateinit var mQQMusicCarSeekBar: SeekBar

    /**
     * True between onStartTrackingTouch and onStopTrackingTouch; while it is set, updatePlayTime
     * returns early so incoming play time cannot pull the thumb away from the finger.
     */
    private var tracking = false

    private fun initSeekBar(rootView: View) {
        mQQMusicCarSeekBar = rootView.findViewById(R.id.z)
        refreshPlayTime()
        // stateDescription exists only from API 30, so older devices get no accessibility state
        // text here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            mQQMusicCarSeekBar.stateDescription = "进度加载中"
        }
        mQQMusicCarSeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            @SuppressLint("SetTextI18n")
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                val helper = MusicPlayerHelper.getInstance() ?: return
                if (helper.getPlaySong() == null) {
                    return
                }
                val factor = abs(progress / progressScale.toFloat()).coerceAtMost(1.0f)
                if (fromUser) {
                    var songInfo = MusicPlayerHelper.getInstance().getPlaySong()
                    if (songInfo != null) {
                        val duration = if (songInfo.duration() <= 0L) {
                            MusicPlayerHelper.getInstance().getPlayDuration()
                        } else {
                            songInfo.duration()
                        }
                    }
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                // Stops the parent from intercepting the drag as a scroll; onStopTrackingTouch
                // undoes this.
                mQQMusicCarSeekBar.parent.requestDisallowInterceptTouchEvent(true)
                tracking = true
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                mQQMusicCarSeekBar.parent.requestDisallowInterceptTouchEvent(false)
                tracking = false
                if (playAPI.currentSongInfo == null) {
                    return
                }
                playAPI.currentSongInfo?.let { songInfo ->
                    var stringRes: Int?
                    val pos = seekBar.progress.toLong()
                    // A song with no positive duration falls back to the duration the player
                    // reports.
                    val songDuration = run {
                        if (songInfo.duration() <= 0L) {
                            MusicPlayerHelper.getInstance().getPlayDuration()
                        } else {
                            songInfo.duration().toLong()
                        }
                    }
                    MLog.r(
                        TAG,
                        "onProgressChange pos = " + pos + ", duration = " + songDuration
                    )
                    // A trial-only song (can play the trial, cannot play the whole song) goes
                    // through the checks below; a song that is not trial-only always reaches
                    // seek().
                    val isTryPlay =
                        songInfo.canPlayTry() && !songInfo.canPlayWhole()

                    // The checks run in order, so a logged-out listener gets the d0 message even
                    // when the song also needs payment or the position lies outside the trial
                    // window.
                    stringRes = if (isTryPlay && !loginAPI.isLoggedIn2()) {
                        R.string.d0
                    } else if (isTryPlay && songInfo.shouldPay()) {
                        R.string.c0
                    } else if (isTryPlay && (pos < songInfo.tryBegin ?: 0 || pos > songInfo.tryEnd ?: 0)) {
                        R.string.e0
                    } else {
                        null
                    }
                    fun seek() {
                        try {
                            val duration = songDuration * 1000
                            // Clamps the target to songDuration times 1000: with songDuration 200
                            // and pos 250000 the seek goes to 200000, while pos 150000 passes
                            // through unchanged.
                            val seekPos = if (duration < pos) duration else pos
                            playAPI.seekToPlay(seekPos)
                        } catch (e: Exception) {
                            MLog.i(TAG, "onProgressChange e = " + e.message)
                        }

                    }
                    if (stringRes == null) {
                        seek()
                    } else {
                        Toast.makeText(
                            rootView.context,
                            rootView.resources.getString(stringRes),
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }

            }

        })
    }

    /**
     * Fills the bar from the latest cached play time without waiting for the next emission; does
     * nothing when there is no current song or no value yet.
     */
    private fun refreshPlayTime() {
        if (viewModel.playerInfoViewModel.currentSongInfo != null) {
            viewModel.playerInfoViewModel.playTimeState.value?.let { data ->
                updatePlayTime(data.curPlayTime, data.totalTime)
            }
        }
    }

    private fun updatePlayTime(curPlayTime: Long, totalTime: Long) {
        // A total of zero or below means no usable length yet, so max and progress keep their old
        // values.
        if (totalTime <= 0L) {
            MLog.I(TAG, "updatePlayTime ignore invalid totalTime and curPlayTime")
            return
        }

        // prevent track move seekbar
        if (tracking) return

        // Max is the total time itself, so progress, and the position read in onStopTrackingTouch,
        // use the same units as curPlayTime.
        mQQMusicCarSeekBar.max = totalTime.toInt()
        mQQMusicCarSeekBar.progress = curPlayTime.toInt()
    }

    /**
     * initSeekBar must run first, because it assigns the lateinit bar that updatePlayTime and the
     * observer below use.
     */
    override fun onBind() {
        initSeekBar(rootView)
        // Emissions that arrive while the widget is not visible are dropped. A null value becomes
        // total 0, which updatePlayTime ignores.
        viewModel.playerInfoViewModel.playTimeState.observe(this) {
            if (isVisibleState()) {
                updatePlayTime(it?.curPlayTime ?: 0L, it?.totalTime ?: 0L)
            }
        }
    }

    override fun onInvisible() {
        super.onInvisible()
        mQQMusicCarSeekBar.removeCallbacks(null)
    }

    /**
     * Catches up on any play time the observer dropped while the widget was invisible.
     */
    override fun onVisible() {
        super.onVisible()
        refreshPlayTime()
    }
}
