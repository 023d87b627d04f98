/*
 * Defines the error values that ai companion-listening callbacks report. Each one pairs a numeric
 * code with a default message, and the companion object holds one shared instance for each known
 * code from -1 through 8.
 */
package com.tencent.qqmusic.openapisdk.core.player.ai

/**
 * ai伴听产生的回调错误码
 *
 * @property code 错误码
 * @property msg 错误描述
 * - 通过withMsg方法修改错误码默认描述
 */
data class AIListenError(
    val code: Int,
    var msg: String
) {
    /**
     * Overwrites msg on this same instance instead of building a new one, then returns it so the
     * call can be chained onto a constant.
     */
    fun withMsg(msg: String): AIListenError {
        this.msg = msg
        return this
    }

    companion object {

        @JvmStatic
        val SUCCESS = AIListenError(0, "success")
        @JvmStatic
        val FAIL = AIListenError(-1, "fail")
        @JvmStatic
        val NEED_LOGIN = AIListenError(1, "ai伴听功能需要登录才能使用")
        @JvmStatic
        val INVALID_URL = AIListenError(2, "无效的播报链接")
        @JvmStatic
        val INVALID_VOLUME = AIListenError(3, "无效的音量参数，请检查音量参数是否处于【0，1】区间")
        @JvmStatic
        val NOT_IN_AI_MODE = AIListenError(4, "当前操作需要先进入ai一起听模式才允许调用")
        @JvmStatic
        val RECORD_TOO_SHORT = AIListenError(5, "记录上传的时间不能小于60s")
        @JvmStatic
        val ROLE_LOCKED = AIListenError(6, "当前正处于一起听状态，无法选中角色。如果需要切换角色，先退出一起听。")
        @JvmStatic
        val ROLE_NOT_SELECTED = AIListenError(7, "一起听角色未选择，请先选择角色后再重试")
        @JvmStatic
        val SERVER_ERROR = AIListenError(8, "服务端错误")
    }
}
