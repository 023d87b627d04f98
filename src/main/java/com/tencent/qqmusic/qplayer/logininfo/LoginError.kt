package com.tencent.qqmusic.qplayer.logininfo

/**
 * The outcome of a login step: the code goes to the login report, the message to the caller.
 * Only Normal counts as success.
 */
enum class LoginError(val code: Int, val msg: String) {
    Normal(0, "登录成功"),
    Cancel(1, "取消登录"),
    SDKNotInit(2, "SDK未初始化"),
    EmptyAppKey(3, "appKey为空"),
    EmptyAuthCode(4, "授权码为空"),
    EmptyOpenIdInfo(5, "登录信息为空"),
    GetTokenFailed(6, "获取token失败"),
    DecryptFailed(7, "解密失败"),
    LoginInfoInValid(8, "登录信息无效"),
    VerifyFailed(9, "校验失败"),
    RefreshTokenExpired(10, "刷新token已过期"),
    TOKEN_REFRESH_FAIL(11, "刷新token失败"),
    USER_CANCEL_AUTH(12, "用户取消了授权"),
    ACCOUNT_DEREGISTER_PENDING(13, "账号注销中"),
    ACCOUNT_DEREGISTER_DONE(14, "账号已注销"),
    QQMusicNotInstalled(15, "未安装QQ音乐"),
    QQMusicSDKInternal(16, "QQ音乐SDK内部错误"),
    QQMusicLoginPageClosed(17, "QQ音乐登录页已关闭"),
    QQMusicBindFailed(18, "QQ音乐绑定失败"),
    QQWebAuthFailed(19, "QQ网页授权失败"),
    QQWebAuthJsonParseFailed(20, "QQ网页授权结果解析失败");

    fun success(): Boolean = this == Normal
}
