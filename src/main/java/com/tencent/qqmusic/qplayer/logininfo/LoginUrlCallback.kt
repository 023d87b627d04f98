/*
 * Opens LoginHandlerActivity for a fetched login page url, or reports failure to the caller when
 * no usable url arrived.
 */
package com.tencent.qqmusic.qplayer.logininfo

import android.app.Activity
import android.content.Intent

/**
 * 拉取登录页 Url 后的回调
 */
internal class LoginUrlCallback(
    private val activity: Activity,
    private val callbackDelegate: NoopLoginCallbackCaller
) : (String?, String?) -> Unit {

    override fun invoke(url: String?, errorMsg: String?) {
        onLoginUrlResult(url, errorMsg)
    }

    private fun onLoginUrlResult(url: String?, errorMsg: String?) {
        if (url.isNullOrEmpty()) {
            callbackDelegate.notifyResult(false, errorMsg ?: "获取登录页Url失败")
            return
        }
        val intent = Intent(activity, LoginHandlerActivity::class.java)
        // The url reaches LoginHandlerActivity through this static field, not an Intent extra, so
        // it is set before startActivity.
        LoginHandlerActivity.pendingUrl = url
        activity.startActivity(intent)
    }
}
