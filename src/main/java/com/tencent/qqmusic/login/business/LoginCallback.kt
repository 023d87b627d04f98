package com.tencent.qqmusic.login.business

/** Told once the sign-in started by a caller has finished, with the step that ended it. */
interface LoginCallback {
    fun loginSuccess(type: String)

    fun loginFailed(code: Int, msg: String, type: String)
}
