/*
 * Maps a boolean phone login result onto onPhoneLogin codes: 0 with an empty message for success,
 * and -1 with the given errorMsg for failure; the info argument is always null.
 */
package com.tencent.qqmusic.qplayer.logininfo

/**
 * 手机号登录发起后的结果回调
 *
 * 成功/失败两路都转发给调用方。
 */
class PhoneLoginResultCallback(
    private val callback: NoopPhoneLoginCallbackCaller
) : (Boolean, String?) -> Unit {

    override fun invoke(success: Boolean, errorMsg: String?) {
        onPhoneLoginResult(success, errorMsg)
    }

    private fun onPhoneLoginResult(success: Boolean, errorMsg: String?) {
        if (success) {
            callback.onPhoneLogin(0, "", null)
        } else {
            callback.onPhoneLogin(-1, errorMsg, null)
        }
    }
}
