/*
 * Pairs a numeric result code with a message for a sound-effect parameter change, with shared
 * presets for success and two failures.
 */
package com.tencent.qqmusic.openapisdk.core.player.soundeffects

data class SoundEffectSetParamStatus(
    val code: Int,
    var msg: String
) {
    companion object {
        @JvmStatic
        val SUCCESS = SoundEffectSetParamStatus(0, "success")
        @JvmStatic
        val EFFECT_FAILED = SoundEffectSetParamStatus(1, "设置音效失败，无法开启当前音效参数调整")
        @JvmStatic
        val PARAM_MISMATCH = SoundEffectSetParamStatus(2, "设置参数失败，当前音效与参数调整不匹配")
    }

    /**
     * Only code 0 counts as success; the message is ignored.
     */
    fun isSuccess(): Boolean {
        return code == 0
    }
    
    // 替换消息，传入 null 时保留原消息
    fun withMessage(newMsg: String?): SoundEffectSetParamStatus {
        this.msg = newMsg ?: this.msg
        return this
    }
}
