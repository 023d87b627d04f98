/*
 * Holds a play error's code, finer sub-code, message and handling suggestion in private fields,
 * each read through its own getter; equality compares all four.
 */
package com.tencent.qqmusic.openapisdk.core.player

/**
 * 播放错误信息
 */
data class PlayErrorData(
    /**
     * 错误码
     */
    private val code: Int,
    /**
     * 更细的的错误码
     */
    private val subCode: Int,
    /**
     * 报错信息
     */
    private val errorMsg: String,
    /**
     * 处理建议
     */
    private val suggestion: String
) {
    fun getErrorCode(): Int = code

    fun getSubErrorCode(): Int = subCode

    fun getMessage(): String = errorMsg

    fun getHint(): String = suggestion
}
