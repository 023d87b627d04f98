/*
 * Describes the outcome of a vocal-accompaniment operation as a numeric code plus a changeable
 * message, with shared preset instances for success and each known failure. Callers pick a preset
 * directly or map a code through fromCode. They may overwrite its message with withMsg or
 * setMessage, and test the outcome with isSuccess.
 */
package com.tencent.qqmusic.openapisdk.core.player

/**
 * 伴唱错误码详细
 */
data class VocalAccompanyErrorStatus(
    /**
     * 错误码
     */
    private val code: Int,
    /**
     * 错误信息描述
     */
    private var msg: String) {

    fun getErrorCode(): Int = code

    fun getMessage(): String = msg

    fun setMessage(msg: String) {
        this.msg = msg
    }

    /**
     * Data-class equality compares both code and msg, so only a status with code 0 whose message
     * matches success's current message counts as success.
     */
    fun isSuccess() = this == success

    /**
     * Replaces the message in place when msg is non-null, keeps the old one on null, and returns
     * this same object rather than a copy. Called on a preset, the change is seen by every holder
     * of that preset.
     */
    internal fun withMsg(msg: String?) : VocalAccompanyErrorStatus {
        this.msg = msg ?: this.msg
        return this
    }
    
    /**
     * Each preset is one shared object. All presets are internal except fail, which is public.
     */
    companion object {
        /**
         * 操作成功
         */
        internal val success = VocalAccompanyErrorStatus(
            code = 0,
            msg = "操作成功"
        )
        /**
         * 当前播放歌曲为空，无法开启伴唱
         */
        internal val noCurrentSong = VocalAccompanyErrorStatus(
            code = 6,
            "当前播放歌曲为空，无法开启伴唱"
        )
        /**
         * 当前歌曲暂无伴唱资源
         */
        internal val noVocalResource = VocalAccompanyErrorStatus(
            code = 4,
            msg = "当前歌曲暂无伴唱资源"
        )
        /**
         * 当前用户无权限开启伴唱
         */
        internal val noPermission = VocalAccompanyErrorStatus(
            code = 201,
            msg = "抱歉,没有权限开启伴唱"
        )
        /**
         * 伴唱模式当前处于未开启状态
         */
        internal val vocalModeOff = VocalAccompanyErrorStatus(
            code = 221,
            msg = "伴唱模式当前处于未开启状态"
        )
        /**
         * 未准备好伴唱，请稍后重试
         */
        internal val vocalNotReady = VocalAccompanyErrorStatus(
            code = 222,
            msg = "伴唱模式处于暂未准备好，请稍后重试"
        )
        /**
         * 未登录开启伴唱，请先登录
         */
        internal val needLogin = VocalAccompanyErrorStatus(
            code = 210,
            msg = "开启伴唱模式需要登录"
        )
        /**
         * 试听过期
         */
        internal val trialExpired = VocalAccompanyErrorStatus(
            code = 211,
            msg = "伴唱试听有效期已过"
        )
        /**
         * 伴唱试听刷新歌曲信息失败
         */
        internal val refreshFailed = VocalAccompanyErrorStatus(
            code = 223,
            msg = "伴唱试听刷新歌曲信息失败"
        )
        /**
         * 伴唱需要会员身份
         */
        internal val needMember = VocalAccompanyErrorStatus(
            code = 200,
            msg = "伴唱需要会员身份"
        )
        /**
         * 伴唱需要超级会员身份
         */
        internal val needSvip = VocalAccompanyErrorStatus(
            code = 208,
            msg = "伴唱需要超级会员身份"
        )
        /**
         * 当前伴唱模式已经处于开启状态
         */
        internal val alreadyEnabled = VocalAccompanyErrorStatus(
            code = 220,
            msg = "当前伴唱模式已经处于开启状态"
        )
        /**
         * 当前歌曲为VIP歌曲，无法使用伴唱功能
         */
        internal val vipSong = VocalAccompanyErrorStatus(
            code = 224,
            msg = "当前歌曲为VIP歌曲，无法使用伴唱功能"
        )
        /**
         * 应版权方要求，暂不支持纯人声/伴奏
         */
        internal val copyrightLimit = VocalAccompanyErrorStatus(
            code = 236,
            msg = "应版权方要求暂不支持纯人声/伴奏"
        )

        /**
         * 未知错误
         */
        val fail = VocalAccompanyErrorStatus(
            code = 203,
            msg = "fail"
        )

        /**
         * Maps only 208, 200 and 210 to their presets. Any other code, for example 0 or 4, yields
         * fail with code 203, so this never returns success.
         */
        internal fun fromCode(code: Int): VocalAccompanyErrorStatus {
            return when(code) {
                208 -> {
                    needSvip
                }
                200 -> {
                    needMember
                }
                210 -> {
                    needLogin
                }
                else -> {
                    fail
                }
            }
        }
    }
}
