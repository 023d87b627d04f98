/*
 * Shows a themed splash and then opens PlayMainActivity: at once when PlayManager reports the
 * service connected, otherwise through a runnable that onResume posts on the decor view 1.5 s
 * later. onPause cancels any pending launch and schedules finish() one second later, so the
 * launcher closes after another screen covers it.
 */
package com.tencent.qqmusicwatch.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.tencent.qqmusicwatch.common.Logger
import com.tencent.qqmusicwatch.theme.AppTheme
import com.tencent.qqmusicwatch.player.PlayManager

class LauncherActivity : Activity() {
    private val TAG = "LauncherActivity"
    private var launchMain: Runnable? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        Logger.log(TAG, "onCreate")
        setTheme(AppTheme.getThemeResId())
        super.onCreate(savedInstanceState)
        // 1.5s的Splash
        val duration = if (PlayManager.isServiceConnect()) 0L else 1500L
        if (duration == 0L) {
            Logger.log(TAG, "startActivity")
            val intent = Intent(this@LauncherActivity, PlayMainActivity::class.java)
            startActivity(intent)
        } else {
            // Posted by onResume, which follows at once.
            launchMain = Runnable {
                // Cleared first so a later onResume has nothing left to post and the launch
                // happens once.
                launchMain = null
                Logger.log(TAG, "startActivity after 1.5s")
                val intent = Intent(this@LauncherActivity, PlayMainActivity::class.java)
                startActivity(intent)
            }
        }
    }

    override fun onDestroy() {
        Logger.log(TAG, "onDestroy")
        super.onDestroy()
    }

    override fun onPause() {
        Logger.log(TAG, "onPause")
        super.onPause()
        // The launch cannot fire while paused; launchMain stays set, so the next onResume posts it
        // again with the full 1.5 s delay.
        launchMain?.let { window.decorView.removeCallbacks(it) }
        window.decorView.postDelayed({
            Logger.log(TAG, "finish")
            finish()
        }, 1000)
    }

    override fun onResume() {
        Logger.log(TAG, "onResume")
        super.onResume()
        launchMain?.let { window.decorView.postDelayed(it, 1500L) }
    }

    override fun onStop() {
        Logger.log(TAG, "onStop")
        super.onStop()
    }
}
