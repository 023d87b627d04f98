/*
 * Wraps an optional QQ login-URL callback: each (url, message) pair is logged as the
 * "getQQLoginWebUrl" step under traceId and then forwarded unchanged.
 */
package com.tencent.qqmusic.qplayer.logininfo

import android.text.TextUtils

class NoopQQLoginUrlCallbackCaller(
    val callback: ((String?, String?) -> Unit)?,
    override val traceId: String
) : NoopCallbackCaller, (String?, String?) -> Unit {

    override fun loginStepCall(traceId: String, name: String, code: Int, msg: String?) {
        super.loginStepCall(traceId, name, code, msg)
    }

    override fun loginEndCall(traceId: String, code: Int, msg: String?) {
        super.loginEndCall(traceId, code, msg)
    }

    fun onQqLoginUrl(url: String?, msg: String?) {
        loginStepCall(
            traceId,
            "getQQLoginWebUrl",
            if (TextUtils.isEmpty(url)) -99 else 0,
            msg
        )
        callback?.invoke(url, msg)
    }

    override fun invoke(url: String?, msg: String?) {
        onQqLoginUrl(url, msg)
    }
}
