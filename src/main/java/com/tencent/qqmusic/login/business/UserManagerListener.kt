package com.tencent.qqmusic.login.business

/**
 * Told of the sign-in state of the QQ or WeChat account: success, failure, logout, cancel and the
 * refresh of the user's info.
 */
interface UserManagerListener {
    fun onloginOK(isSwitchAble: Boolean?, from: String)

    fun onUpdate(code: Int, arg1: Int)

    fun onloginFail(code: Int, msg: String, from: String)

    fun onLogout()

    fun onLoginCancel()

    fun onRefreshUserinfo(code: Int, msg: String)
}
