package com.tencent.qqmusicwatch.ui

import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.tencent.ai.tvs.api.TVSApi
import com.tencent.qqmusicwatch.BaseActivity
import com.tencent.qqmusicwatch.R

/**
 * The voice button's screen where the system voice assistant is not used: recognition runs while
 * the screen is shown and stops when it leaves; VoiceManager carries out what was said.
 */
class VoiceRecognizerActivity : BaseActivity() {

    override fun createView(): View = TextView(this).apply {
        gravity = Gravity.CENTER
        setTextColor(resources.getColor(R.color.white))
        setCompoundDrawablesWithIntrinsicBounds(0, android.R.drawable.ic_btn_speak_now, 0, 0)
    }

    override fun onResume() {
        super.onResume()
        TVSApi.getInstance().getSpeakManager()?.startManualWakeup(1)
    }

    override fun onPause() {
        TVSApi.getInstance().getSpeakManager()?.stopRecognizing()
        super.onPause()
    }
}
