package com.tencent.qqmusicwatch

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import com.tencent.qqmusicwatch.homepage.MainActivity

@SuppressLint("CustomSplashScreen")
class SplashActivity : AppCompatActivity() {
    companion object {
        const val SPLASH_DELAY_MS = 1000L

        /**
         * The splash delay is only applied until the first navigation to MainActivity
         * in this process; later launches go straight to MainActivity.
         */
        private var splashPending = true

        /** Returns true if the splash delay has not been applied yet. */
        fun isSplashPending(): Boolean {
            return splashPending
        }

        /** Sets whether the splash delay is still pending. */
        fun setSplashPending(value: Boolean) {
            splashPending = value
        }
    }

    private val handler = Handler(Looper.getMainLooper())
    private val toMain = Runnable { navigateToMain() }

    private fun navigateToMain() {
        setSplashPending(false)
        startActivity(Intent(this, MainActivity::class.java))
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val layout = FrameLayout(this).apply {
            setBackgroundColor(0xFF000000.toInt())
            addView(AppCompatImageView(this@SplashActivity).apply {
                setImageResource(R.drawable.splash_image)
            })
        }
        setContentView(layout)
    }

    override fun onResume() {
        super.onResume()
        handler.postDelayed(toMain, if (isSplashPending()) SPLASH_DELAY_MS else 0L)
    }

    override fun onPause() {
        super.onPause()
        handler.removeCallbacks(toMain)
    }
}
