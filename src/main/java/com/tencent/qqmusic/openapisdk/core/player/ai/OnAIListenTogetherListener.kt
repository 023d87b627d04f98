package com.tencent.qqmusic.openapisdk.core.player.ai

/** AI 陪听结果: 成功时给出服务器返回的时长, 失败时给出错误 */
interface OnAIListenTogetherListener {
    fun onSuccess(time: Int)
    fun onError(error: AIListenError)
}
