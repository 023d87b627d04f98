/*
 * Describes the outcome of a music therapy operation as a code and a message. The companion object
 * keeps one shared instance for each documented code, and isSuccess reduces any status to a pass
 * or fail check.
 */
package com.tencent.qqmusic.openapisdk.core.player.musictherapy

/**
 * 状态码:
 *  -1: 失败
 *  0:  成功
 *  1:  当前疗愈播放器状态不允许更新播放参数
 *  2:  当前疗愈不在配置列表当中，请刷新疗愈配置后再重试
 *  3:  需要登录后才允许使用疗愈
 *  4:  没有权限播放疗愈
 *  5:  未知的疗愈类型
 *  6:  疗愈资源准备失败，请重试
 *  7:  疗愈资源校验失败，请重试
 *  8:  疗愈准备完成，但是上层中断了播放
 *  208: 设置空间音频需要超级会员
 */
data class MusicTherapyStatus(
    val code: Int,
    var msg: String
) {

    /**
     * Only code 0 counts as success, so every other constant, including 208, reads as false.
     */
    val isSuccess: Boolean
        get() = code == 0

    /**
     * A null argument keeps the current message. Otherwise msg is replaced on this same instance,
     * and the instance is returned for chaining.
     */
    fun withMsg(msg: String?): MusicTherapyStatus {
        this.msg = msg ?: this.msg
        return this
    }

    companion object {
        @JvmStatic
        val SUCCESS: MusicTherapyStatus = MusicTherapyStatus(0, "success")
        @JvmStatic
        val STATE_NOT_ALLOWED: MusicTherapyStatus =
            MusicTherapyStatus(1, "当前疗愈播放器状态不允许更新播放参数")
        @JvmStatic
        val CONFIG_NOT_FOUND: MusicTherapyStatus =
            MusicTherapyStatus(2, "当前疗愈不在配置列表当中，请刷新疗愈配置后再重试")
        @JvmStatic
        val LOGIN_REQUIRED: MusicTherapyStatus = MusicTherapyStatus(3, "需要登录后才允许使用疗愈")
        @JvmStatic
        val NO_PERMISSION: MusicTherapyStatus = MusicTherapyStatus(4, "没有权限播放疗愈")
        @JvmStatic
        val UNKNOWN_TYPE: MusicTherapyStatus = MusicTherapyStatus(5, "未知的疗愈类型")
        @JvmStatic
        val RESOURCE_PREPARE_FAILED: MusicTherapyStatus =
            MusicTherapyStatus(6, "疗愈资源准备失败，请重试")
        @JvmStatic
        val RESOURCE_VERIFY_FAILED: MusicTherapyStatus =
            MusicTherapyStatus(7, "疗愈资源校验失败，请重试")
        @JvmStatic
        val INTERRUPTED: MusicTherapyStatus =
            MusicTherapyStatus(8, "疗愈准备完成，但是上层中断了播放")
        /**
         * Code 208 sits outside the 1 to 8 sequence used by the other failure codes.
         */
        @JvmStatic
        val VIP_REQUIRED : MusicTherapyStatus =
            MusicTherapyStatus(208, "设置空间音频需要超级会员")
        @JvmStatic
        val FAILURE: MusicTherapyStatus = MusicTherapyStatus(-1, "failure")
    }
}
