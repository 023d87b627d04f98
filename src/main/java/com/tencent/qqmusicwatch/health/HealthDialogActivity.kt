/*
 * Shows the health reminder dialog that asks whether to keep listening. Tapping continue closes
 * the dialog, resumes playback through the injected use case and cancels the HealthManager timer.
 * Tapping the other button finishes every activity in the task and, one second later, exits the
 * whole application. Each choice and the dialog's display are reported.
 */
package com.tencent.qqmusicwatch.health

import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.qqmusicwatch.usecase.player.ResumeInvokeUseCase
import com.tencent.qqmusicwatch.MusicApplication
import com.tencent.qqmusicwatch.R
import com.tencent.qqmusicwatch.report.WatchReport
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

/**
 * 健康弹窗提醒
 */
@AndroidEntryPoint
class HealthDialogActivity : Hilt_HealthDialogActivity() {

    companion object {
        const val TAG = "HealthDialogActivity"
    }

    /**
     * finishAffinity closes this activity and those below it in the same task, ahead of the
     * delayed application exit.
     */
    private var exitCallback: (() -> Unit)? = {
        // 直接退出，结束全部Activity
        finishAffinity()
    }
    /**
     * resume is read only when this lambda runs on a click, by which time Hilt has injected it
     * during super.onCreate.
     */
    private var continueCallback: (() -> Unit)? = {
        finish()
        resume.invoke()
        HealthManager.cancelTimer()
    }

    @Inject
    lateinit var resume: ResumeInvokeUseCase

    private lateinit var mAgreeButton: Button
    private lateinit var mDisagreeButton: Button
    private lateinit var messageView: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.b)
        mAgreeButton = findViewById(R.id.b)
        mDisagreeButton = findViewById(R.id.c)
        messageView = findViewById(R.id.l0)
        mDisagreeButton.setOnClickListener {
            MLog.f(TAG, "user choose to relaxing, exit app")
            exitCallback?.invoke()
            mDisagreeButton.postDelayed({
                // 延迟一秒后退出APP
                exitApp()
            }, 1000)
            // int1 records the choice: 2 for leaving here, 1 for continuing below.
            WatchReport("42800896#iscontinue#null#click#119").withInt1(2).report()
        }
        mAgreeButton.setOnClickListener {
            MLog.f(TAG, "user choose to continue listening")
            continueCallback?.invoke()
            WatchReport("42800896#iscontinue#null#click#119").withInt1(1).report()
        }
        WatchReport("42800896#null#null#exp#119").report()
    }

    override fun onPause() {
        super.onPause()
        MLog.f(TAG, "[HealthDialogFragment] onPause")
    }


    private fun exitApp() {
        MusicApplication.exitApp()
    }
}
