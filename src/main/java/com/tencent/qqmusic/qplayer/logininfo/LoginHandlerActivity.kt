package com.tencent.qqmusic.qplayer.logininfo

import android.annotation.SuppressLint
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.core.login.AuthType
import com.tencent.qqmusic.qplayer.baselib.util.QLog
import com.tencent.qqmusic.qplayer.logininfo.miniprogram.qqmusic.LoginHelper
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger

class LoginHandlerActivity : Activity() {

    /**
     * Set only after startActivity succeeds, so onStop finishes the activity only when the QQ
     * client was really opened.
     */
    private var qqJumped = false

    companion object {
        const val TAG = "@@@LoginHandlerActivity"
        const val ENCRYPT_DATA_EXTRA = "encrypt_data"
        const val SDK_NOT_INIT_KEY = "KEY_SDK_NOT_INIT"
        /**
         * Shared by all instances. onResume consumes it once, so a later resume with the returned
         * intent takes the handleReturnLogin path.
         */
        var pendingUrl = ""

        fun reportSdkNotInit(context: Context) {
            val sharedPreferences = context.getSharedPreferences("qqmusicplayer", Context.MODE_PRIVATE)
            val data = sharedPreferences.getString(SDK_NOT_INIT_KEY, null)
            if (data != null) {
                QLog.e(TAG, "report sdk not init, data=$data")
                // 上报日志
                LoginReport(AuthType.QQ, LoginError.SDKNotInit, false, data).report()
                // Writing null removes the key, so a stored value is reported only once.
                sharedPreferences.edit().putString(SDK_NOT_INIT_KEY, null).apply()
            }
        }
    }

    private fun jumpQQClient(uri: String?) {
        QLog.i(TAG, "jump qq $uri")
        try {
            // A null uri becomes an empty Uri. If no app can handle it, ActivityNotFoundException
            // leads to the install-QQ toast.
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(uri ?: "")).apply {
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            })
            qqJumped = true
        } catch (e: ActivityNotFoundException) {
            MethodCallLogger.logException(e, "com/tencent/qqmusic/qplayer/logininfo/LoginHandlerActivity", "jumpQQClient")
            Toast.makeText(this, "请先安装QQ客户端", Toast.LENGTH_SHORT).show()
        } catch (e: Exception) {
            MethodCallLogger.logException(e, "com/tencent/qqmusic/qplayer/logininfo/LoginHandlerActivity", "jumpQQClient")
            QLog.e(TAG, "jump qq failed", e)
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun loadLoginPage(url: String?) {
        setContentView(R.layout.b)
        val webView = findViewById<WebView>(R.id.d)
        webView.settings.javaScriptEnabled = true
        webView.webViewClient = object : WebViewClient() {
            // Both overloads are needed because newer WebViews call the request-based one and
            // older ones call the string-based one. Returning true stops the WebView from trying
            // to load the custom scheme itself.
            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                val url = request?.url?.toString()
                if (url != null && url.startsWith("wtloginmqq://")) {
                    jumpQQClient(url)
                    return true
                }
                return false
            }

            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                if (url != null && url.startsWith("wtloginmqq://")) {
                    jumpQQClient(url)
                    return true
                }
                return super.shouldOverrideUrlLoading(view, url)
            }
        }
        webView.loadUrl(url)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        QLog.i(TAG, "onNewIntent, data=${intent?.data}")
        // onResume runs after onNewIntent and reads the intent property, so the new intent must be
        // stored here.
        setIntent(intent)
    }

    override fun onResume() {
        super.onResume()
        QLog.i(TAG, "onResume, data=${intent?.data} ${this@LoginHandlerActivity}")

        if (!Global.backgroundMode) {
            QLog.e(TAG, "sdk not init, launch main page")
            // 拉起主页面，3秒后关闭
            packageManager.getLaunchIntentForPackage(packageName)?.also { launchIntent ->
                launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(launchIntent)
            }
            // 保存数据
            getSharedPreferences("qqmusicplayer", Context.MODE_PRIVATE).edit()
                .putString(SDK_NOT_INIT_KEY, intent?.dataString)
                .apply()
            // The early return below skips all login handling while this delayed finish is
            // pending.
            Handler(Looper.getMainLooper()).postDelayed({
                finish()
            }, 3000)
            return
        }

        if (!TextUtils.isEmpty(pendingUrl)) {
            loadLoginPage(pendingUrl)
            // Cleared after loading so the page is not loaded again on the next resume.
            pendingUrl = ""
        } else {
            LoginHelper.handleReturnLogin(intent)
            finish()
        }
    }

    override fun onStop() {
        super.onStop()
        if (qqJumped) {
            finish()
        }
    }
}
