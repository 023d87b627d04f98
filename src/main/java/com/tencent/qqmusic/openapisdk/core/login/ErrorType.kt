/*
 * Deprecated enum giving each login or token failure case a fixed integer value and a Chinese
 * description; desc is empty when not given.
 */
package com.tencent.qqmusic.openapisdk.core.login

@Deprecated("该接口后续不再维护更新，请使用 registerBusinessEventHandler 接收业务事件")
enum class ErrorType(var value: Int, var desc: String = "") {
    /**
     * 大票过期，需要重新发起登录
     */
    REFRESH_TOKEN_EXPIRED(1, "大票过期，需要重新发起登录"),

    /**
     * 刷新token失败，可稍后重试
     */
    TOKEN_REFRESH_FAIL(2, "刷新token失败，可稍后重试"),

    /**
     * 小票过期
     */
    ACCESS_TOKEN_EXPIRED(3, "小票过期"),

    /**
     * 用户取消对QQ音乐的授权
     */
    USER_CANCEL_AUTH(4, "用户取消对QQ音乐的授权，需要重新发起登录"),
}
