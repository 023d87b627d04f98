package com.tencent.qqmusic.login.business

/** Told how the member (VIP) sign-in that follows a login ended; type names the step. */
abstract class ExtraLoginListener {
    abstract fun onSuccess(type: String)

    abstract fun onFailed(code: Int, msg: String, type: String)
}
