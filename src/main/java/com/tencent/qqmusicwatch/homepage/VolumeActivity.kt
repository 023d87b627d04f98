/*
 * Shows the media stream's volume on a watch and lets the user change it. onCreate binds the
 * views, copies the stream's max and current level into the progress bar, then wires two input
 * paths: button clicks through mClickListener and rotary scrolls on the focused bar. Both paths
 * end in volumeUp or volumeDown, which step the system volume and read it back into the bar.
 */
package com.tencent.qqmusicwatch.homepage

import android.app.Activity
import android.media.AudioManager
import android.os.Bundle
import android.support.wearable.input.RotaryEncoder
import android.view.MotionEvent
import android.view.View
import android.widget.ProgressBar
import com.tencent.qqmusicwatch.R
import com.tencent.qqmusicwatch.theme.AppTheme

/**
 * @desc: 显示音量的表盘
 *
 */
class VolumeActivity : Activity() {

    private lateinit var mVolumeDown: View
    private lateinit var mVolumeUp: View
    private lateinit var mVolumeProgress: ProgressBar
    private lateinit var mClose: View

    private var mMaxVolume = 0
    private var mCurrentVolume = 0

    private lateinit var mAudioManager: AudioManager


    /**
     * Dispatches by view id, so it works only after onCreate has assigned the lateinit views;
     * clicks from any other view fall through to the ignored branch.
     */
    private var mClickListener: (View) -> Unit = {
        when (it.id) {
            mVolumeDown.id -> {
                volumeDown()
            }

            mVolumeUp.id -> {
                volumeUp()
            }

            mClose.id -> {
                finish()
            }

            else -> {
                //ignore
            }
        }
    }

    private fun volumeDown() {
        // Steps the music stream one index and plays the feedback sound; the system keeps the
        // level inside 0..max.
        mAudioManager.adjustStreamVolume(
            AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER,
            AudioManager.FLAG_PLAY_SOUND
        )
        // Reads the level back instead of counting locally, so the bar stays right at the limits,
        // e.g. at level 0 a further press still shows 0.
        mVolumeProgress.progress = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
    }

    private fun volumeUp() {
        mAudioManager.adjustStreamVolume(
            AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE,
            AudioManager.FLAG_PLAY_SOUND
        )
        mVolumeProgress.progress = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(AppTheme.getVolumeLayout())

        mVolumeDown = findViewById(R.id.iv_volume_down)
        mVolumeUp = findViewById(R.id.iv_volume_up)
        mVolumeProgress = findViewById(R.id.pb_volume)
        mClose = findViewById(R.id.iv_close)

        mVolumeDown.setOnClickListener(mClickListener)
        mVolumeUp.setOnClickListener(mClickListener)
        mClose.setOnClickListener(mClickListener)

        mAudioManager = getSystemService(AUDIO_SERVICE) as AudioManager
        //TODO 当前先只调整调整多媒体的音量
        mMaxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
        mCurrentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC)

        // The bar uses the stream's own index scale, e.g. max 15 and level 7 fill it to 7 of 15.
        mVolumeProgress.max = mMaxVolume
        mVolumeProgress.progress = mCurrentVolume

        // Rotary scroll events are delivered to the focused view, so the bar must hold focus for
        // the listener below to fire.
        mVolumeProgress.requestFocus()

        mVolumeProgress.setOnGenericMotionListener(object : View.OnGenericMotionListener {
            override fun onGenericMotion(v: View?, event: MotionEvent): Boolean {
                if (event.action == MotionEvent.ACTION_SCROLL && RotaryEncoder.isFromRotaryEncoder(event)) {
                    // Only the sign of delta matters: positive raises, zero or negative lowers,
                    // one step per event whatever its size.
                    val delta =
                        -RotaryEncoder.getRotaryAxisValue(event) * RotaryEncoder.getScaledScrollFactor(this@VolumeActivity)

                    if (delta > 0) {
                        volumeUp()
                    } else {
                        volumeDown()
                    }
                    return true
                }
                // Returning false leaves every non-rotary motion event to default handling.
                return false
            }
        })
    }

    companion object {
        private const val TAG = "VolumeActivity"
    }
}
